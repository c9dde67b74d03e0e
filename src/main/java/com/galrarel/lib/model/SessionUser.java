package com.galrarel.lib.model;

import com.galrarel.lib.components.EntityModel;

/**
 * The signed-in user as stored (Gson JSON) under the session key "User".
 */
public class SessionUser<T extends EntityModel> {
    private String userId;
    private String emailId;
    private String fullName;

    public SessionUser() {
    }

    public String getUserId() {
        return userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFullName() {
        return fullName;
    }
}
