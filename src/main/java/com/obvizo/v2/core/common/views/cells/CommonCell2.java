/*
 * Wraps a list cell's content in a full-width frame and paints lines over it. A border in the
 * border colour is drawn on each side that showBorders turns on, and a divider runs along the
 * bottom when the divider type is LINE. The initUI overloads only store the colours and type and
 * then redraw; the fullest one also colours the content frame. Because of this, they can be called
 * again on a reused cell. All lines share one thickness, taken from the screen density.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A list cell: a content frame (mContent, id cell_content) that cells inflate into, with borders
 * on the sides asked for and a divider line at the bottom, drawn over the content.
 */
public class CommonCell2 extends FrameLayout
{
   protected FrameLayout mContent;
   private final Paint mPaint = new Paint();
   private int mBorderColor;
   private SettingsConstants.DividerType mDividerType = SettingsConstants.DividerType.NONE;
   private int mDividerColor;
   /**
    * Flags in left, top, right, bottom order, matching the rectangles dispatchDraw builds; all are
    * false until showBorders is called.
    */
   private boolean[] mBorders = new boolean[4];

   public CommonCell2(Context context)
   {
      this(context, null);
   }

   public CommonCell2(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public CommonCell2(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      mContent = new FrameLayout(context);
      mContent.setId(R.id.cell_content);
      addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
   }

   public void initUI(int borderColor, SettingsConstants.DividerType dividerType, int dividerColor)
   {
      mBorderColor = borderColor;
      mDividerType = dividerType;
      mDividerColor = dividerColor;
      invalidate();
   }

   public void initUI(int borderColor, SettingsConstants.DividerType dividerType, int dividerColor, String sectionId, int cellBackgroundColor)
   {
      initUI(borderColor, dividerType, dividerColor);
      // The colour goes on the content frame, not on the cell itself, and the lines are still
      // painted over it.
      mContent.setBackgroundColor(cellBackgroundColor);
   }

   public void initUI(CommonListCellBaseUIParameters params)
   {
      initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);
   }

   /** Pads the content by the cells' common margin. */
   public void addCommonPadding()
   {
      int padding = getResources().getDimensionPixelSize(R.dimen.cell_common_padding);
      mContent.setPadding(padding, padding, padding, padding);
   }

   public void showBorders(boolean left, boolean top, boolean right, boolean bottom)
   {
      mBorders = new boolean[] {left, top, right, bottom};
      invalidate();
   }

   @Override
   protected void dispatchDraw(Canvas canvas)
   {
      // Children draw first, so the lines drawn next lie on top of the content.
      super.dispatchDraw(canvas);
      // About one dp and at least one pixel: a density of 2.625 gives 3, and 0.4 rounds to 0 and
      // is raised to 1.
      int line = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
      int w = getWidth();
      int h = getHeight();
      // left, top, right, bottom
      int[][] sides = {{0, 0, line, h}, {0, 0, w, line}, {w - line, 0, w, h}, {0, h - line, w, h}};
      mPaint.setColor(mBorderColor);
      for (int i = 0; i < 4; i++)
      {
         if (mBorders[i])
         {
            canvas.drawRect(sides[i][0], sides[i][1], sides[i][2], sides[i][3], mPaint);
         }
      }
      // Drawn after the borders, on the same strip as the bottom border, so when both are on, the
      // divider colour shows there.
      if (mDividerType == SettingsConstants.DividerType.LINE)
      {
         mPaint.setColor(mDividerColor);
         canvas.drawRect(0, h - line, w, h, mPaint);
      }
   }
}
