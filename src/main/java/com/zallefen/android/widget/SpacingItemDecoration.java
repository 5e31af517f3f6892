/*
 * Adds spacing around the items of a linear, grid or staggered-grid RecyclerView. Outer edges get
 * the full spacing and inner gaps get half from each neighbour, so every gap ends up the same
 * width. On the first getItemOffsets call it reads and caches the orientation and span count. For
 * each item it then works out the span size and index, and applyOffsets uses the edge tests to
 * pick full or half spacing per side. The edge tests read the cached fields, so they depend on
 * getItemOffsets having filled them.
 */
package com.zallefen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int halfSpacing;
    /**
     * -1 means "not yet read". Both fields are filled on the first getItemOffsets call and are not
     * refreshed afterwards.
     */
    private int orientation = -1;
    private int spanCount = -1;

    /**
     * Default item decorator with spacing.
     *
     * @param context Context
     * @param spacing Spacing dimension resource ID.
     */
    public SpacingItemDecoration(Context context, int spacing) {
        this.spacing = context.getResources().getDimensionPixelSize(spacing);
        // Integer division, so an odd spacing loses a pixel between items. For example, 15 gives 7
        // + 7 = 14 between neighbours.
        this.halfSpacing = this.spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == -1) {
            orientation = findOrientation(parent);
        }

        if (spanCount == -1) {
            spanCount = findSpanCount(parent);
        }

        int totalItemCount = parent.getLayoutManager().getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanSize = getSpanSize(parent, childAdapterPosition);
        int spanIndex = getSpanIndex(parent, childAdapterPosition);

        // A span count below 1, as for an unknown layout manager, leaves the offsets as the
        // superclass set them.
        if (spanCount < 1) {
            return;
        }

        applyOffsets(outRect, parent, totalItemCount, childAdapterPosition, spanSize, spanIndex);
    }

    /**
     * Grid layouts ask their span lookup. Staggered layouts assume items fill spans in order,
     * using pos % spanCount, and linear layouts use 0. Any other layout manager gets -1.
     */
    protected int getSpanIndex(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanIndex = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(pos, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For example, with 3 spans, position 7 gives index 1.
            spanIndex = pos % spanCount;
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanIndex = 0;
        }
        return spanIndex;
    }

    /**
     * Only grid layouts can return a span size above 1. Staggered and linear layouts count 1, and
     * other layout managers give -1.
     */
    protected int getSpanSize(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanSize = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(pos);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanSize = 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanSize = 1;
        }
        return spanSize;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch. Unknown
     * layout managers fall back to 1, the vertical constant.
     */
    protected int findOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation = 1;
        if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return orientation;
    }

    /**
     * Linear layouts count as a single span. Unknown layout managers give -1, which later turns
     * the decoration off for the list.
     */
    protected int findSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = 1;
        }
        return spanCount;
    }

    /**
     * In a vertical list the bottom edge is the last row, and only the final spanCount positions
     * are candidates. In a horizontal list it is the last span.
     */
    protected boolean isBottomEdge(RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanSize, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return isInLastRow(childAdapterPosition >= (totalItemCount - spanCount), parent, totalItemCount,
                    childAdapterPosition, spanIndex);
        }
        return (spanIndex + spanSize) == spanCount;
    }

    /**
     * Adds the span sizes of this item and every earlier one. The item is in the first row if the
     * total fits within spanCount. For example, with 3 spans and sizes 1, 1, 1, position 2 sums to
     * 3 and qualifies.
     */
    protected boolean isInFirstRow(boolean firstRowArea, RecyclerView parent, int childAdapterPosition) {
        int firstRowSpanCount = 0;
        if (firstRowArea) {
            for (int pos = childAdapterPosition; pos >= 0; pos--) {
                int posSpanSize = getSpanSize(parent, pos);
                firstRowSpanCount += posSpanSize;
            }
        }
        return firstRowArea && firstRowSpanCount <= spanCount;
    }

    /**
     * Adds the span sizes from this item to the end and compares the total with the spans left
     * from its index. For example, with 3 spans and 7 single-span items, position 6 (index 0) sums
     * to 1 ≤ 3 and is in the last row. Position 5 (index 2) sums to 2 > 1 and is not.
     */
    protected boolean isInLastRow(boolean lastRowArea, RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanIndex) {
        int lastRowSpanCount = 0;
        if (lastRowArea) {
            for (int pos = childAdapterPosition; pos < totalItemCount; pos++) {
                int posSpanSize = getSpanSize(parent, pos);
                lastRowSpanCount += posSpanSize;
            }
        }
        return lastRowArea && lastRowSpanCount <= (spanCount - spanIndex);
    }

    /**
     * Vertically, the left edge is the first span. Horizontally it is the first column, which is
     * the first row along the scroll axis.
     */
    protected boolean isLeftEdge(RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanSize, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return spanIndex == 0;
        }
        return childAdapterPosition == 0 || isInFirstRow((childAdapterPosition < spanCount), parent, childAdapterPosition);
    }

    /**
     * Vertically, the right edge is an item reaching the last span. Horizontally it is the last
     * column, tested with the last-row logic.
     */
    protected boolean isRightEdge(RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanSize, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return (spanIndex + spanSize) == spanCount;
        }
        return isInLastRow(childAdapterPosition >= (totalItemCount - spanCount), parent, totalItemCount, childAdapterPosition,
                spanIndex);
    }

    /**
     * Vertically, the top edge is the first row. Horizontally it is span 0.
     */
    protected boolean isTopEdge(RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanSize, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return childAdapterPosition == 0 || isInFirstRow((childAdapterPosition < spanCount), parent, childAdapterPosition);
        }
        return spanIndex == 0;
    }

    /**
     * Starts every side at half spacing, then raises the outer edges to full spacing. For example,
     * with spacing 16 in a 2-column vertical grid, the left item gets left 16 and right 8, and the
     * right item gets left 8 and right 16. That leaves a 16-pixel gap between them, matching the
     * outer margins.
     */
    protected void applyOffsets(Rect outRect, RecyclerView parent, int totalItemCount, int childAdapterPosition, int spanSize, int spanIndex) {
        outRect.top = halfSpacing;
        outRect.bottom = halfSpacing;
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;

        if (isTopEdge(parent, totalItemCount, childAdapterPosition, spanSize, spanIndex)) {
            outRect.top = spacing;
        }
        if (isLeftEdge(parent, totalItemCount, childAdapterPosition, spanSize, spanIndex)) {
            outRect.left = spacing;
        }
        if (isRightEdge(parent, totalItemCount, childAdapterPosition, spanSize, spanIndex)) {
            outRect.right = spacing;
        }
        if (isBottomEdge(parent, totalItemCount, childAdapterPosition, spanSize, spanIndex)) {
            outRect.bottom = spacing;
        }
    }

}
