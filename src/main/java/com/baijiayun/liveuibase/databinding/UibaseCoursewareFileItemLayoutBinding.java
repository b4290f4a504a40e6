/*
 * Binds the views of the courseware file item layout to typed final fields, so callers reach each
 * child without their own lookups. Callers either inflate the layout through one of the inflate
 * overloads, which hand the new root to bind, or pass an already inflated root straight to bind.
 * bind looks up 38 child ids in a fixed order and stops at the first one that is not found. It
 * then throws with that id's resource name. It only builds an instance once every lookup has
 * succeeded, so every field of a returned binding refers to a real view inside the same root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

/**
 * Instances are immutable after construction, and the only way to get one is through bind,
 * directly or through inflate.
 */
public final class UibaseCoursewareFileItemLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the root it is given to
   * RelativeLayout before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and set once in the constructor. It is never null on a
   * returned binding because bind rejects any missing id first.
   */
  @NonNull
  public final TextView baseCourseCommonUploadTime;

  /**
   * The RelativeLayout fields (cloud, doc, homework, name and uploading) are found by id like any
   * other child; bind does not check how they nest inside one another.
   */
  @NonNull
  public final RelativeLayout baseCourseFileItemCloudContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudMore;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudPlay;

  @NonNull
  public final TextView baseCourseFileItemCloudSize;

  @NonNull
  public final TextView baseCourseFileItemCloudUploadTime;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteUploading;

  @NonNull
  public final RelativeLayout baseCourseFileItemDocContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocIsRelate;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocMore;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocPlay;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocPreview;

  @NonNull
  public final TextView baseCourseFileItemDocSize;

  @NonNull
  public final TextView baseCourseFileItemDocUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDownload;

  /**
   * Typed as the library's own ProgressCircleView, so the view under this id must be that class or
   * a subclass of it.
   */
  @NonNull
  public final ProgressCircleView baseCourseFileItemDownloadProgress;

  @NonNull
  public final TextView baseCourseFileItemFailDir;

  @NonNull
  public final RelativeLayout baseCourseFileItemHomeworkContainer;

  /**
   * Declared as a plain View, so any view class placed under this id is accepted here, unlike the
   * typed fields around it.
   */
  @NonNull
  public final View baseCourseFileItemHomeworkGuideView;

  @NonNull
  public final AppCompatImageView baseCourseFileItemHomeworkMore;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadTime;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemIcon;

  @NonNull
  public final TextView baseCourseFileItemName;

  @NonNull
  public final RelativeLayout baseCourseFileItemNameContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemOpenFile;

  @NonNull
  public final AppCompatImageView baseCourseFileItemPlayHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemPreviewHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemReUpload;

  @NonNull
  public final TextView baseCourseFileItemSizeHomework;

  /**
   * Typed as StateTextView from the same widgets package as ProgressCircleView; a plain TextView
   * under this id would not fit this field.
   */
  @NonNull
  public final StateTextView baseCourseFileItemState;

  @NonNull
  public final AppCompatImageView baseCourseFileItemStickyIcon;

  @NonNull
  public final AppCompatImageView baseCourseFileItemUploadByNormal;

  @NonNull
  public final TextView baseCourseFileItemUploadCancel;

  @NonNull
  public final RelativeLayout baseCourseFileItemUploadingContainer;

  /**
   * Private, so no caller can build a binding with null or mismatched views; bind is its only
   * caller, and it passes the arguments in the same order as the field declarations.
   */
  private UibaseCoursewareFileItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCourseCommonUploadTime,
      @NonNull RelativeLayout baseCourseFileItemCloudContainer,
      @NonNull AppCompatImageView baseCourseFileItemCloudDelete,
      @NonNull AppCompatImageView baseCourseFileItemCloudMore,
      @NonNull AppCompatImageView baseCourseFileItemCloudPlay,
      @NonNull TextView baseCourseFileItemCloudSize,
      @NonNull TextView baseCourseFileItemCloudUploadTime,
      @NonNull AppCompatImageView baseCourseFileItemDeleteHomework,
      @NonNull AppCompatImageView baseCourseFileItemDeleteUploading,
      @NonNull RelativeLayout baseCourseFileItemDocContainer,
      @NonNull AppCompatImageView baseCourseFileItemDocDelete,
      @NonNull AppCompatImageView baseCourseFileItemDocIsRelate,
      @NonNull AppCompatImageView baseCourseFileItemDocMore,
      @NonNull AppCompatImageView baseCourseFileItemDocPlay,
      @NonNull AppCompatImageView baseCourseFileItemDocPreview,
      @NonNull TextView baseCourseFileItemDocSize,
      @NonNull TextView baseCourseFileItemDocUserName,
      @NonNull AppCompatImageView baseCourseFileItemDownload,
      @NonNull ProgressCircleView baseCourseFileItemDownloadProgress,
      @NonNull TextView baseCourseFileItemFailDir,
      @NonNull RelativeLayout baseCourseFileItemHomeworkContainer,
      @NonNull View baseCourseFileItemHomeworkGuideView,
      @NonNull AppCompatImageView baseCourseFileItemHomeworkMore,
      @NonNull TextView baseCourseFileItemHomeworkUploadTime,
      @NonNull TextView baseCourseFileItemHomeworkUploadUserName,
      @NonNull AppCompatImageView baseCourseFileItemIcon, @NonNull TextView baseCourseFileItemName,
      @NonNull RelativeLayout baseCourseFileItemNameContainer,
      @NonNull AppCompatImageView baseCourseFileItemOpenFile,
      @NonNull AppCompatImageView baseCourseFileItemPlayHomework,
      @NonNull AppCompatImageView baseCourseFileItemPreviewHomework,
      @NonNull AppCompatImageView baseCourseFileItemReUpload,
      @NonNull TextView baseCourseFileItemSizeHomework,
      @NonNull StateTextView baseCourseFileItemState,
      @NonNull AppCompatImageView baseCourseFileItemStickyIcon,
      @NonNull AppCompatImageView baseCourseFileItemUploadByNormal,
      @NonNull TextView baseCourseFileItemUploadCancel,
      @NonNull RelativeLayout baseCourseFileItemUploadingContainer) {
    // Plain stores with no checks of their own; non-null values are guaranteed by bind, which
    // returns before this point on any failed lookup.
    this.rootView = rootView;
    this.baseCourseCommonUploadTime = baseCourseCommonUploadTime;
    this.baseCourseFileItemCloudContainer = baseCourseFileItemCloudContainer;
    this.baseCourseFileItemCloudDelete = baseCourseFileItemCloudDelete;
    this.baseCourseFileItemCloudMore = baseCourseFileItemCloudMore;
    this.baseCourseFileItemCloudPlay = baseCourseFileItemCloudPlay;
    this.baseCourseFileItemCloudSize = baseCourseFileItemCloudSize;
    this.baseCourseFileItemCloudUploadTime = baseCourseFileItemCloudUploadTime;
    this.baseCourseFileItemDeleteHomework = baseCourseFileItemDeleteHomework;
    this.baseCourseFileItemDeleteUploading = baseCourseFileItemDeleteUploading;
    this.baseCourseFileItemDocContainer = baseCourseFileItemDocContainer;
    this.baseCourseFileItemDocDelete = baseCourseFileItemDocDelete;
    this.baseCourseFileItemDocIsRelate = baseCourseFileItemDocIsRelate;
    this.baseCourseFileItemDocMore = baseCourseFileItemDocMore;
    this.baseCourseFileItemDocPlay = baseCourseFileItemDocPlay;
    this.baseCourseFileItemDocPreview = baseCourseFileItemDocPreview;
    this.baseCourseFileItemDocSize = baseCourseFileItemDocSize;
    this.baseCourseFileItemDocUserName = baseCourseFileItemDocUserName;
    this.baseCourseFileItemDownload = baseCourseFileItemDownload;
    this.baseCourseFileItemDownloadProgress = baseCourseFileItemDownloadProgress;
    this.baseCourseFileItemFailDir = baseCourseFileItemFailDir;
    this.baseCourseFileItemHomeworkContainer = baseCourseFileItemHomeworkContainer;
    this.baseCourseFileItemHomeworkGuideView = baseCourseFileItemHomeworkGuideView;
    this.baseCourseFileItemHomeworkMore = baseCourseFileItemHomeworkMore;
    this.baseCourseFileItemHomeworkUploadTime = baseCourseFileItemHomeworkUploadTime;
    this.baseCourseFileItemHomeworkUploadUserName = baseCourseFileItemHomeworkUploadUserName;
    this.baseCourseFileItemIcon = baseCourseFileItemIcon;
    this.baseCourseFileItemName = baseCourseFileItemName;
    this.baseCourseFileItemNameContainer = baseCourseFileItemNameContainer;
    this.baseCourseFileItemOpenFile = baseCourseFileItemOpenFile;
    this.baseCourseFileItemPlayHomework = baseCourseFileItemPlayHomework;
    this.baseCourseFileItemPreviewHomework = baseCourseFileItemPreviewHomework;
    this.baseCourseFileItemReUpload = baseCourseFileItemReUpload;
    this.baseCourseFileItemSizeHomework = baseCourseFileItemSizeHomework;
    this.baseCourseFileItemState = baseCourseFileItemState;
    this.baseCourseFileItemStickyIcon = baseCourseFileItemStickyIcon;
    this.baseCourseFileItemUploadByNormal = baseCourseFileItemUploadByNormal;
    this.baseCourseFileItemUploadCancel = baseCourseFileItemUploadCancel;
    this.baseCourseFileItemUploadingContainer = baseCourseFileItemUploadingContainer;
  }

  /**
   * Returns the same root that was passed to bind, with the narrower RelativeLayout type instead
   * of the View required by the ViewBinding interface.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching. Layout parameters that depend on a parent are
   * therefore not resolved for the root.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root that suit that parent,
    // while false makes inflate return the root itself rather than the parent.
    View root = inflater.inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
    // Attaching is done here, after inflation, so the same root view is added and bound whichever
    // way the flag is set.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as a direct bind call, so a layout that lacks any required id fails
    // here as well, before the caller gets a binding.
    return bind(root);
  }

  /**
   * Accepts any view, not only one inflated by this class. The root must be a RelativeLayout for
   * the final cast, and it must contain all 38 ids among itself and its descendants.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding bind(@NonNull View rootView) {
    // On the first view that is not found, leave the block with its id kept for the error message.
    int id;
    // Labeled block used as a forward jump. Each failed lookup breaks out with id still holding
    // the id that was just tried, and reaching the end of the block means every view was found.
    missingId: {
      // id is reassigned before each lookup, so after a break it names exactly the view that was
      // missing and not one that was found earlier.
      id = R.id.base_course_common_upload_time;
      // findViewById searches the root and its descendants. Assigning the result to a TextView
      // local adds a cast, so a view of another class under this id throws ClassCastException
      // instead of being reported as missing.
      TextView baseCourseCommonUploadTime = rootView.findViewById(id);
      if (baseCourseCommonUploadTime == null) {
        // Skips every later lookup; for example, if this view and the cloud container are both
        // absent, only this id ends up in the message.
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_container;
      RelativeLayout baseCourseFileItemCloudContainer = rootView.findViewById(id);
      if (baseCourseFileItemCloudContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_delete;
      AppCompatImageView baseCourseFileItemCloudDelete = rootView.findViewById(id);
      if (baseCourseFileItemCloudDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_more;
      AppCompatImageView baseCourseFileItemCloudMore = rootView.findViewById(id);
      if (baseCourseFileItemCloudMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_play;
      AppCompatImageView baseCourseFileItemCloudPlay = rootView.findViewById(id);
      if (baseCourseFileItemCloudPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_size;
      TextView baseCourseFileItemCloudSize = rootView.findViewById(id);
      if (baseCourseFileItemCloudSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_upload_time;
      TextView baseCourseFileItemCloudUploadTime = rootView.findViewById(id);
      if (baseCourseFileItemCloudUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_homework;
      AppCompatImageView baseCourseFileItemDeleteHomework = rootView.findViewById(id);
      if (baseCourseFileItemDeleteHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_uploading;
      AppCompatImageView baseCourseFileItemDeleteUploading = rootView.findViewById(id);
      if (baseCourseFileItemDeleteUploading == null) {
        break missingId;
      }

      // Lookup order follows the constructor arguments and is alphabetical by id. It decides which
      // id is reported when several are missing at once.
      id = R.id.base_course_file_item_doc_container;
      RelativeLayout baseCourseFileItemDocContainer = rootView.findViewById(id);
      if (baseCourseFileItemDocContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_delete;
      AppCompatImageView baseCourseFileItemDocDelete = rootView.findViewById(id);
      if (baseCourseFileItemDocDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_is_relate;
      AppCompatImageView baseCourseFileItemDocIsRelate = rootView.findViewById(id);
      if (baseCourseFileItemDocIsRelate == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_more;
      AppCompatImageView baseCourseFileItemDocMore = rootView.findViewById(id);
      if (baseCourseFileItemDocMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_play;
      AppCompatImageView baseCourseFileItemDocPlay = rootView.findViewById(id);
      if (baseCourseFileItemDocPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_preview;
      AppCompatImageView baseCourseFileItemDocPreview = rootView.findViewById(id);
      if (baseCourseFileItemDocPreview == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_size;
      TextView baseCourseFileItemDocSize = rootView.findViewById(id);
      if (baseCourseFileItemDocSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_user_name;
      TextView baseCourseFileItemDocUserName = rootView.findViewById(id);
      if (baseCourseFileItemDocUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_download;
      AppCompatImageView baseCourseFileItemDownload = rootView.findViewById(id);
      if (baseCourseFileItemDownload == null) {
        break missingId;
      }

      // The cast to ProgressCircleView happens on assignment, so a different view class under this
      // id fails with a cast error before the null check.
      id = R.id.base_course_file_item_download_progress;
      ProgressCircleView baseCourseFileItemDownloadProgress = rootView.findViewById(id);
      if (baseCourseFileItemDownloadProgress == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_fail_dir;
      TextView baseCourseFileItemFailDir = rootView.findViewById(id);
      if (baseCourseFileItemFailDir == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_container;
      RelativeLayout baseCourseFileItemHomeworkContainer = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkContainer == null) {
        break missingId;
      }

      // Any view class passes here because the local is a plain View; only a missing id stops
      // binding at this step.
      id = R.id.base_course_file_item_homework_guide_view;
      View baseCourseFileItemHomeworkGuideView = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkGuideView == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_more;
      AppCompatImageView baseCourseFileItemHomeworkMore = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkMore == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_time;
      TextView baseCourseFileItemHomeworkUploadTime = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_user_name;
      TextView baseCourseFileItemHomeworkUploadUserName = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkUploadUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_icon;
      AppCompatImageView baseCourseFileItemIcon = rootView.findViewById(id);
      if (baseCourseFileItemIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name;
      TextView baseCourseFileItemName = rootView.findViewById(id);
      if (baseCourseFileItemName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name_container;
      RelativeLayout baseCourseFileItemNameContainer = rootView.findViewById(id);
      if (baseCourseFileItemNameContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_open_file;
      AppCompatImageView baseCourseFileItemOpenFile = rootView.findViewById(id);
      if (baseCourseFileItemOpenFile == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_play_homework;
      AppCompatImageView baseCourseFileItemPlayHomework = rootView.findViewById(id);
      if (baseCourseFileItemPlayHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_preview_homework;
      AppCompatImageView baseCourseFileItemPreviewHomework = rootView.findViewById(id);
      if (baseCourseFileItemPreviewHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_re_upload;
      AppCompatImageView baseCourseFileItemReUpload = rootView.findViewById(id);
      if (baseCourseFileItemReUpload == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_size_homework;
      TextView baseCourseFileItemSizeHomework = rootView.findViewById(id);
      if (baseCourseFileItemSizeHomework == null) {
        break missingId;
      }

      // As with the progress view, the assignment requires the view under this id to be a
      // StateTextView.
      id = R.id.base_course_file_item_state;
      StateTextView baseCourseFileItemState = rootView.findViewById(id);
      if (baseCourseFileItemState == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_sticky_icon;
      AppCompatImageView baseCourseFileItemStickyIcon = rootView.findViewById(id);
      if (baseCourseFileItemStickyIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_by_normal;
      AppCompatImageView baseCourseFileItemUploadByNormal = rootView.findViewById(id);
      if (baseCourseFileItemUploadByNormal == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_cancel;
      TextView baseCourseFileItemUploadCancel = rootView.findViewById(id);
      if (baseCourseFileItemUploadCancel == null) {
        break missingId;
      }

      // Last of the 38 lookups; if it succeeds, control falls through to the return below and
      // never reaches the throw after the block.
      id = R.id.base_course_file_item_uploading_container;
      RelativeLayout baseCourseFileItemUploadingContainer = rootView.findViewById(id);
      if (baseCourseFileItemUploadingContainer == null) {
        break missingId;
      }

      // The RelativeLayout cast is done only after all children are found. A root of another class
      // that has all the ids still fails here with ClassCastException.
      return new UibaseCoursewareFileItemLayoutBinding((RelativeLayout) rootView,
          baseCourseCommonUploadTime, baseCourseFileItemCloudContainer, baseCourseFileItemCloudDelete,
          baseCourseFileItemCloudMore, baseCourseFileItemCloudPlay, baseCourseFileItemCloudSize,
          baseCourseFileItemCloudUploadTime, baseCourseFileItemDeleteHomework,
          baseCourseFileItemDeleteUploading, baseCourseFileItemDocContainer,
          baseCourseFileItemDocDelete, baseCourseFileItemDocIsRelate, baseCourseFileItemDocMore,
          baseCourseFileItemDocPlay, baseCourseFileItemDocPreview, baseCourseFileItemDocSize,
          baseCourseFileItemDocUserName, baseCourseFileItemDownload,
          baseCourseFileItemDownloadProgress, baseCourseFileItemFailDir,
          baseCourseFileItemHomeworkContainer, baseCourseFileItemHomeworkGuideView,
          baseCourseFileItemHomeworkMore, baseCourseFileItemHomeworkUploadTime,
          baseCourseFileItemHomeworkUploadUserName, baseCourseFileItemIcon, baseCourseFileItemName,
          baseCourseFileItemNameContainer, baseCourseFileItemOpenFile,
          baseCourseFileItemPlayHomework, baseCourseFileItemPreviewHomework,
          baseCourseFileItemReUpload, baseCourseFileItemSizeHomework, baseCourseFileItemState,
          baseCourseFileItemStickyIcon, baseCourseFileItemUploadByNormal,
          baseCourseFileItemUploadCancel, baseCourseFileItemUploadingContainer);
    }
    // Only reached after a break. getResourceName returns the full package:type/entry form, for
    // example a name ending in id/base_course_file_item_cloud_container when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException, not a checked exception, so callers are not forced to handle a
    // layout that is missing one of the required views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
