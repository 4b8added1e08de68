/*
 * Gives each RecyclerView item its spacing, with one layout rule per TYPE constant. The
 * constructor fixes the base gap `space` and the rule, and RecyclerView then calls getItemOffsets
 * for every child. Each call reads the child's adapter position and the adapter's current item
 * count, picks the branch for `type`, and writes pixel margins into outRect. Most rules give outer
 * edges the full `space` and inner edges `space / 2`, so two neighbours together leave a full
 * `space` between them. Sides a branch does not set stay 0, because RecyclerView clears the rect
 * before asking a decoration.
 */
package com.symevia.yys.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Base gap in pixels. Branches use it whole, halved with integer division (15 gives 7) or
     * tripled.
     */
    private int space;
    /**
     * Selects the branch in getItemOffsets. A null type matches no branch, so the item gets no
     * offset.
     */
    private TYPE type;
    private int spanCount;

    /**
     * Each constant has its own branch in getItemOffsets. Several constants share the same
     * arithmetic but stay separate.
     */
    public enum TYPE{
        TEACHER_LIST,
        TEACHER_DETAIL_IMAGE,
        TEACHER_DETAIL_CLASS,
        VIDEO_IS_WATCHING,
        INDEX_VIEW,
        HOME_HOT_TEACHER,
        HOME_NEW_CLASS,
        HOME_SHARE,
        TEST_OPTION,
        ANSWER_SHEET,
        CLASS_RECOMMEND,
        IS_WATCHING_MEMBER,
        ALL_CHAPTER,
        GRID_IMAGES,
        BACK_STAGE_MANAGER,THEME
    }

    /**
     * This constructor leaves spanCount at 0.
     */
    public HorizontalItemDecoration(int space, TYPE type) {
        this.space = space;
        this.type = type;
    }

    public HorizontalItemDecoration(int space, TYPE type, int spanCount) {
        this.space = space;
        this.type = type;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This is RecyclerView.NO_POSITION (-1) when the view has no adapter position. In that
        // case the first/last tests fail and the modulo branches see negative remainders.
        int position = parent.getChildAdapterPosition(view);
        // The item count is read again on each call, so the "last item" test follows adapter
        // changes once the items are laid out again.
        int itemCount = parent.getAdapter().getItemCount();
        // Vertical list with full side margins. With space 20, the first item gets top 20 and
        // bottom 10, middle items get 10/10 and the last gets 10/20, so every gap between items is
        // 20. A single item matches position 0 first, so its bottom is only 10.
        if (type == TYPE.TEACHER_LIST) {
            outRect.left = space;
            outRect.right = space;
            if (position == 0) {
                outRect.top = space;
                outRect.bottom = space / 2;
            } else if (position == itemCount - 1) {
                outRect.top = space / 2;
                outRect.bottom = space;
            } else {
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        } else if (type == TYPE.TEACHER_DETAIL_IMAGE) {
            outRect.top = space;
            outRect.bottom = space;
            if (position == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else if (position == itemCount - 1) {
                outRect.left = space / 2;
                outRect.right = space;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        } else if (type == TYPE.VIDEO_IS_WATCHING) {
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (position == itemCount - 1) {
                outRect.left = -space;
                outRect.right = 0;
            } else {
                outRect.left = -space;
                outRect.right = 0;
            }
        } else if (type == TYPE.INDEX_VIEW) {
            if (position == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else if (position == itemCount - 1) {
                outRect.left = space / 2;
                outRect.right = space;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        } else if (type == TYPE.HOME_HOT_TEACHER) {
            if (position == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            } else if (position == itemCount - 1) {
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        } else if (type == TYPE.HOME_NEW_CLASS) {
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = 0;
            }
        } else if (type == TYPE.HOME_SHARE) {
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = space / 2;
            } else if (position == itemCount - 1) {
                outRect.bottom = 0;
                outRect.top = space / 2;
            } else {
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        } else if (type == TYPE.TEACHER_DETAIL_CLASS) {
            if (position == 0) {
                outRect.top = space;
                outRect.bottom = space / 2;
            } else if (position == itemCount - 1) {
                outRect.bottom = space;
                outRect.top = space / 2;
            } else {
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        } else if (type == TYPE.TEST_OPTION) {
            outRect.left = 3 * space;
            outRect.right = 3 * space;
            if (position == 0) {
                outRect.top = space;
                outRect.bottom = space / 2;
            } else if (position == itemCount - 1) {
                outRect.bottom = space;
                outRect.top = space / 2;
            } else {
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        } else if (type == TYPE.ANSWER_SHEET) {
            // The pattern repeats every four positions. Remainder 0 gets a full left edge and
            // remainder 3 a full right edge, and the inner two get half gaps on both sides. With
            // space 12, a row reads 12|6 6|6 6|6 6|12. A position of -1 gives remainder -1, which
            // matches no case, so left and right stay 0.
            int mod = position % 4;
            if (mod == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else if (mod == 1) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else if (mod == 2) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else if (mod == 3) {
                outRect.left = space / 2;
                outRect.right = space;
            }
            outRect.top = space / 2;
            outRect.bottom = space / 2;
        } else if (type == TYPE.CLASS_RECOMMEND) {
            outRect.left = space;
            outRect.right = space;
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = space / 2;
            } else if (position == itemCount - 1) {
                outRect.bottom = space;
                outRect.top = space / 2;
            } else {
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        } else if (type == TYPE.IS_WATCHING_MEMBER) {
            // Same four-position horizontal pattern and half-gap vertical spacing as ANSWER_SHEET.
            int mod = position % 4;
            if (mod == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else if (mod == 1) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else if (mod == 2) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else if (mod == 3) {
                outRect.left = space / 2;
                outRect.right = space;
            }
            outRect.top = space / 2;
            outRect.bottom = space / 2;
        } else if (type == TYPE.ALL_CHAPTER) {
            // Two-column variant: even positions get a full left and half right, odd positions the
            // reverse, with half gaps above and below every item.
            outRect.top = space / 2;
            outRect.bottom = space / 2;
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        } else if (type == TYPE.GRID_IMAGES) {
            // Cycle of three in which only the middle position gets side spacing (`space / 2` on
            // each side). The first and third are flush.
            int mod = position % 3;
            if (mod == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (mod == 1) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
        } else if (type == TYPE.BACK_STAGE_MANAGER) {
            // Odd positions sit in the right-hand column and even positions in the left. Only the
            // inner sides of each pair get `space / 2`.
            if (position % 2 == 1) {
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = space / 2;
            }
            //分2种情况，1.总数是双数的  2.总数是单数的
            if (itemCount > 2) {
                // Rows are pairs (`position / 2`). The first row gets top 0 and the last row
                // bottom 0. With 6 items, positions 4 and 5 fail `position < 4` and form the last
                // row. With 2 or fewer items this whole block is skipped, so top and bottom stay
                // 0.
                if (itemCount % 2 == 0) {
                    int mod = position / 2;
                    if (mod == 0) {
                        outRect.top = 0;
                        outRect.bottom = space / 2;
                    } else if (mod > 0 && position < itemCount - 2) {
                        outRect.top = space / 2;
                        outRect.bottom = space / 2;
                    } else {
                        outRect.top = space / 2;
                        outRect.bottom = 0;
                    }
                } else {
                    // With an odd count, the last row holds only the final item. For 5 items,
                    // positions 2 and 3 pass `position < 4` and get half gaps, while position 4
                    // alone gets bottom 0.
                    int mod = position / 2;
                    if (mod == 0) {
                        outRect.top = 0;
                        outRect.bottom = space / 2;
                    } else if (mod > 0 && position < itemCount - 1) {
                        outRect.top = space / 2;
                        outRect.bottom = space / 2;
                    } else {
                        outRect.top = space / 2;
                        outRect.bottom = 0;
                    }
                }
            }
        } else if (type == TYPE.THEME) {
            // Every item gets a full top gap and no bottom gap, plus the same two-column
            // left/right scheme as ALL_CHAPTER.
            outRect.top = space;
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }
    }
}
