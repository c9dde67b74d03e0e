/*
 * Binds the views of the activity_camerax layout to typed fields, so callers reach the camera
 * preview, capture and switch buttons, flash switch and related views without repeated lookups. A
 * caller obtains an instance from inflate, which inflates the layout and delegates to bind, or
 * calls bind directly on an already inflated root. bind resolves every required child id and
 * throws if any is absent, so a constructed binding always has every field set.
 */
package com.galrarel.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galrarel.lib.R;

public final class ActivityCameraxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton cameraSwitchButton;

  @NonNull
  public final View focusPoint;

  @NonNull
  public final Button imageCaptureButton;

  @NonNull
  public final ImageView ivCapture;

  @NonNull
  public final SwitchMaterial swFlash;

  @NonNull
  public final Guideline verticalCenterline;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private, so instances only come from bind after every view has been found.
   */
  private ActivityCameraxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton cameraSwitchButton, @NonNull View focusPoint,
      @NonNull Button imageCaptureButton, @NonNull ImageView ivCapture,
      @NonNull SwitchMaterial swFlash, @NonNull Guideline verticalCenterline,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraSwitchButton = cameraSwitchButton;
    this.focusPoint = focusPoint;
    this.imageCaptureButton = imageCaptureButton;
    this.ivCapture = ivCapture;
    this.swFlash = swFlash;
    this.verticalCenterline = verticalCenterline;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; when attachToParent is true it is added
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_camerax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so when a view is missing the break leaves id
    // holding exactly that view's id; views are checked in a fixed order and the first missing one
    // is reported.
    missingId: {
      id = R.id.camera_switch_button;
      ImageButton cameraSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitchButton == null) {
        break missingId;
      }

      id = R.id.focusPoint;
      View focusPoint = ViewBindings.findChildViewById(rootView, id);
      if (focusPoint == null) {
        break missingId;
      }

      id = R.id.image_capture_button;
      Button imageCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.iv_capture;
      ImageView ivCapture = ViewBindings.findChildViewById(rootView, id);
      if (ivCapture == null) {
        break missingId;
      }

      id = R.id.swFlash;
      SwitchMaterial swFlash = ViewBindings.findChildViewById(rootView, id);
      if (swFlash == null) {
        break missingId;
      }

      id = R.id.vertical_centerline;
      Guideline verticalCenterline = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenterline == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, otherwise the cast throws ClassCastException.
      return new ActivityCameraxBinding((ConstraintLayout) rootView, cameraSwitchButton, focusPoint,
          imageCaptureButton, ivCapture, swFlash, verticalCenterline, viewFinder);
    }
    // For example, if swFlash is absent, id is R.id.swFlash and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
