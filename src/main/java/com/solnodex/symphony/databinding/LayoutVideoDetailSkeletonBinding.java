/*
 * Wraps the video-detail skeleton layout: a ConstraintLayout root holding eight ShimmerFrameLayout
 * placeholders, each exposed as a final public field. Callers either call inflate, which loads
 * layout_video_detail_skeleton, optionally attaches it to a parent and then runs bind, or call
 * bind on a view that is already inflated. bind looks up each placeholder by ID in a fixed order
 * and builds the object only once all eight are found. The first missing ID becomes a message
 * naming that resource, which is passed to CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.CastErrorThrower;

public final class LayoutVideoDetailSkeletonBinding implements ViewBinding {

    /**
     * root view of {@link LayoutVideoDetailSkeletonBinding}
     **/
    @NonNull
    public final ConstraintLayout root;

    /**
     * artistListPlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout artistListPlaceholder;

    /**
     * artistTitlePlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout artistTitlePlaceholder;

    /**
     * authorPlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout authorPlaceholder;

    /**
     * descPlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout descPlaceholder;

    /**
     * descPlaceholder1 layout
     **/
    @NonNull
    public final ShimmerFrameLayout descPlaceholder1;

    /**
     * recommendTitlePlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout recommendTitlePlaceholder;

    /**
     * timePlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout timePlaceholder;

    /**
     * titlePlaceholder layout
     **/
    @NonNull
    public final ShimmerFrameLayout titlePlaceholder;
    /**
     * Stores the views exactly as given, with no lookups or checks. bind is the path that confirms
     * every view exists before calling this, so a direct caller must supply the matching views
     * itself.
     */
    public LayoutVideoDetailSkeletonBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShimmerFrameLayout artistListPlaceholder,
            @NonNull ShimmerFrameLayout artistTitlePlaceholder,
            @NonNull ShimmerFrameLayout authorPlaceholder,
            @NonNull ShimmerFrameLayout descPlaceholder,
            @NonNull ShimmerFrameLayout descPlaceholder1,
            @NonNull ShimmerFrameLayout recommendTitlePlaceholder,
            @NonNull ShimmerFrameLayout timePlaceholder,
            @NonNull ShimmerFrameLayout titlePlaceholder) {
        this.root = rootView;
        this.artistListPlaceholder = artistListPlaceholder;
        this.artistTitlePlaceholder = artistTitlePlaceholder;
        this.authorPlaceholder = authorPlaceholder;
        this.descPlaceholder = descPlaceholder;
        this.descPlaceholder1 = descPlaceholder1;
        this.recommendTitlePlaceholder = recommendTitlePlaceholder;
        this.timePlaceholder = timePlaceholder;
        this.titlePlaceholder = titlePlaceholder;
    }
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Satisfies ViewBinding by returning the same ConstraintLayout that bind received as
        // rootView.
        return root;
    }
    @NonNull
    public static LayoutVideoDetailSkeletonBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no LayoutParams from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static LayoutVideoDetailSkeletonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent and attachToRoot false, the inflater builds the root's LayoutParams from
        // parent but leaves attaching as a separate step. Attaching here would make inflate return
        // parent instead of the layout's own root.
        final View root = inflater.inflate(R.layout.layout_video_detail_skeleton, parent, false);
        if (attachToParent) {
            // Adds the root as the last child of parent. This runs before bind, so the binding is
            // built on a view that is already in the hierarchy.
            parent.addView(root);
        }
        return LayoutVideoDetailSkeletonBinding.bind(root);
    }
    @NonNull
    public static LayoutVideoDetailSkeletonBinding bind(@NonNull View rootView) {
                // id is declared outside the labeled block so that the error path after it can
                // read whichever ID was being looked up when the block was left.
                int id;
        // Each break leaves this block with id still holding the ID that failed. For example, if
        // descPlaceholder is absent, the first three lookups succeed, id is R.id.descPlaceholder,
        // and the last four lookups are never tried.
        missingId: {
            id = R.id.artistListPlaceholder;
            ShimmerFrameLayout artistListPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (artistListPlaceholder == null) {
                break missingId;
            }
            id = R.id.artistTitlePlaceholder;
            ShimmerFrameLayout artistTitlePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (artistTitlePlaceholder == null) {
                break missingId;
            }
            id = R.id.authorPlaceholder;
            ShimmerFrameLayout authorPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (authorPlaceholder == null) {
                break missingId;
            }
            id = R.id.descPlaceholder;
            ShimmerFrameLayout descPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (descPlaceholder == null) {
                break missingId;
            }
            id = R.id.descPlaceholder1;
            ShimmerFrameLayout descPlaceholder1 = ViewBindings.findChildViewById(rootView, id);
            if (descPlaceholder1 == null) {
                break missingId;
            }
            id = R.id.recommendTitlePlaceholder;
            ShimmerFrameLayout recommendTitlePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (recommendTitlePlaceholder == null) {
                break missingId;
            }
            id = R.id.timePlaceholder;
            ShimmerFrameLayout timePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (timePlaceholder == null) {
                break missingId;
            }
            id = R.id.titlePlaceholder;
            ShimmerFrameLayout titlePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (titlePlaceholder == null) {
                break missingId;
            }
            // The cast requires the inflated root to be a ConstraintLayout. Any other root type
            // fails here with a ClassCastException, even when every placeholder was found.
            return new LayoutVideoDetailSkeletonBinding((ConstraintLayout) rootView,
                    artistListPlaceholder,
                    artistTitlePlaceholder,
                    authorPlaceholder,
                    descPlaceholder,
                    descPlaceholder1,
                    recommendTitlePlaceholder,
                    timePlaceholder,
                    titlePlaceholder);
        }
        // getResourceName yields the package:type/entry form, so a missing descPlaceholder is
        // reported as "<package>:id/descPlaceholder". This String shares its name with the block
        // label, which Java keeps in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        // Reached only if throwError returns normally.
        return null;
    }
}
