/*
 * Binds the views of the bjy_dialog_announcement layout to typed fields so callers reach them
 * without their own lookups. Either inflate overload creates the layout and hands its root to
 * bind. bind looks up seven required ids in a fixed order and builds the instance only if every
 * lookup succeeds; otherwise it throws, naming the first missing id. The fields are final and set
 * once by the private constructor, so a binding keeps the views found at bind time.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyDialogAnnouncementBinding implements ViewBinding {
  /**
   * Root passed to bind and exposed through getRoot; bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView announcementExit;

  @NonNull
  public final FrameLayout flAnnouncement;

  @NonNull
  public final TextView tvAnnouncementEditButton;

  @NonNull
  public final TextView tvAnnouncementEditCancel;

  /**
   * Bound to tv_announcement_edit_layout, which holds a ConstraintLayout rather than a TextView.
   */
  @NonNull
  public final ConstraintLayout tvAnnouncementEditLayout;

  @NonNull
  public final TextView tvAnnouncementEditSend;

  @NonNull
  public final TextView tvAnnouncementTitle;

  /**
   * Private so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private BjyDialogAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView announcementExit, @NonNull FrameLayout flAnnouncement,
      @NonNull TextView tvAnnouncementEditButton, @NonNull TextView tvAnnouncementEditCancel,
      @NonNull ConstraintLayout tvAnnouncementEditLayout, @NonNull TextView tvAnnouncementEditSend,
      @NonNull TextView tvAnnouncementTitle) {
    this.rootView = rootView;
    this.announcementExit = announcementExit;
    this.flAnnouncement = flAnnouncement;
    this.tvAnnouncementEditButton = tvAnnouncementEditButton;
    this.tvAnnouncementEditCancel = tvAnnouncementEditCancel;
    this.tvAnnouncementEditLayout = tvAnnouncementEditLayout;
    this.tvAnnouncementEditSend = tvAnnouncementEditSend;
    this.tvAnnouncementTitle = tvAnnouncementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyDialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes from the XML are not resolved against any
    // container, and attachToParent false keeps the next overload from touching that null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyDialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params while attaching is left to
    // the next step, so addView runs at most once; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.bjy_dialog_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyDialogAnnouncementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if tv_announcement_title is the only missing view, all six earlier lookups pass, id
    // ends as R.id.tv_announcement_title and control falls through to the throw below.
    missingId: {
      id = R.id.announcement_exit;
      AppCompatImageView announcementExit = rootView.findViewById(id);
      if (announcementExit == null) {
        break missingId;
      }

      id = R.id.fl_announcement;
      FrameLayout flAnnouncement = rootView.findViewById(id);
      if (flAnnouncement == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_button;
      TextView tvAnnouncementEditButton = rootView.findViewById(id);
      if (tvAnnouncementEditButton == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_cancel;
      TextView tvAnnouncementEditCancel = rootView.findViewById(id);
      if (tvAnnouncementEditCancel == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_layout;
      ConstraintLayout tvAnnouncementEditLayout = rootView.findViewById(id);
      if (tvAnnouncementEditLayout == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_send;
      TextView tvAnnouncementEditSend = rootView.findViewById(id);
      if (tvAnnouncementEditSend == null) {
        break missingId;
      }

      id = R.id.tv_announcement_title;
      TextView tvAnnouncementTitle = rootView.findViewById(id);
      if (tvAnnouncementTitle == null) {
        break missingId;
      }

      return new BjyDialogAnnouncementBinding((LinearLayout) rootView, announcementExit,
          flAnnouncement, tvAnnouncementEditButton, tvAnnouncementEditCancel,
          tvAnnouncementEditLayout, tvAnnouncementEditSend, tvAnnouncementTitle);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
