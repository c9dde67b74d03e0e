package com.galrarel.lib.components;

/**
 * Base type of the entity a SessionUser carries.
 */
public class EntityModel {
}
