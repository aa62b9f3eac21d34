/*
 * Builds a wrapping group of tag TextViews, which users select or deselect by tapping. setLables
 * creates one TextView per label; its click handler toggles selection in a static selectedLabels
 * list shared by every instance, capped at ten, and reports to the listener. setViews adds or
 * removes a single tag by its text. onMeasure estimates the number of rows to get a height, and
 * onLayout places children left to right with spacing, wrapping when the row is full. Selected
 * state is marked by setSelected plus white text.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 折行的TextView标签组
 * 
 */
public class LineBreakLayout extends ViewGroup {

    // 水平间距(px)
    private int horizontalSpacing;
    // 竖直间距(px)
    private int verticalSpacing;
    /**
     * 子项的点击事件监听
     */
    private OnItemClickListener listener;
    /**
     * 标签资源
     */
    private List<String> labels;
    /**
     * 记录选中的标签
     */
    private static List<String> selectedLabels = new ArrayList<String>();
    /**
     * 标签的背景
     */
    private int itemBackgroundRes;
    /**
     * 标签的字体颜色
     */
    private int itemTextColor;
    

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index 0 to 3, so the styleable's attribute order must match these
        // fields. Spacing defaults to 10px, and background and color default to 0.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        horizontalSpacing = attributes.getDimensionPixelSize(0, 10);
        verticalSpacing = attributes.getDimensionPixelSize(1, 10);
        itemBackgroundRes = attributes.getResourceId(2, 0);
        itemTextColor = attributes.getColor(3, 0);
        attributes.recycle();
        
    }

    /**
     * 设置标签的资源
     */
	public void setLables(List<String> lables, boolean isSearch, final int position) {
        // In search mode the list is copied and existing children stay, so new tags are appended
        // after them.
        labels = new ArrayList<>();
        if (isSearch) {
            this.labels.addAll(lables);
        } else {
            // Otherwise all children are removed and the caller's own list is kept by reference;
            // clear() only empties the freshly made list it replaces.
            removeAllViews();
            this.labels.clear();
            this.labels = lables;
        }
        if (labels == null || labels.size() <= 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String label : labels) {
            final TextView textView = new TextView(getContext());
            textView.setTextColor(itemTextColor);
            // Padding values are raw pixels, not dp.
            textView.setPadding(60, 16, 60, 16);
            textView.setBackgroundResource(itemBackgroundRes);
            textView.setText(label);
            // Tags already present in the shared selection start selected and white, so selections
            // survive a rebuild.
            if (selectedLabels.contains(label)) {
            	textView.setSelected(true);
            	textView.setTextColor(Color.WHITE);
			}else {
				textView.setSelected(false);
			}
            
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With ten selected, only deselecting is allowed; selecting an eleventh tag
                    // shows a toast and changes nothing.
                    if (selectedLabels.size() == 10&&!textView.isSelected()) {
                        MessageUtils.showToast("只能选择十个标签", Toast.LENGTH_SHORT);
						return;
					}
                    textView.setSelected(!textView.isSelected());
                    
                    if (textView.isSelected()) {
                        selectedLabels.add(label);
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(itemTextColor);
                        selectedLabels.remove(label);
                    }
                    
                    if (listener != null) {
                        // position is the value given to setLables, passed through unchanged for
                        // every tag in this batch.
                        listener.onItemClick(textView, label, textView.isSelected(), position);
                    }
                }
            });
            addView(textView);
        }
    }
	
	/**
	 * 添加或移除子布局中的标签
	 * @param textView
	 * @param isSelected 是否为选中的标签
	 */
	public void setViews(TextView textView,boolean isSelected){
		// Removal matches on text and removes only the first equal child; every child is cast to
		// TextView.
		if (!isSelected) {
			TextView textView2 = null;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				textView2 = (TextView) getChildAt(i);
				if (textView2.getText().equals(textView.getText())) {
					removeView(textView2);
					break;
				}
			
			}
			
			Log.e("=====", "移除");
			
			return;
		}

		// Adding marks the given view selected and white and appends it at the end.
		textView.setSelected(true);
		textView.setTextColor(Color.WHITE);
		addView(textView);
		Log.e("=====", "添加");
	}
	
	/**
	 * 设置已经选中的标签
	 * @param selectedLabels
	 */
	public static void setSelectedLables(List<String> selectedLabels){
		// Replaces the static list by reference, so later taps in any instance add to and remove
		// from the caller's list.
		LineBreakLayout.selectedLabels = selectedLabels;
	}

    public void setOnLineBreakItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY height is kept as given; width is always the spec size.
        if (heightMode == MeasureSpec.EXACTLY) {
        } else {
            int childCount = getChildCount();
            if (childCount <= 0) {
                height = 0;
            } else {//计算折行之后所需的高度
                int lineSum = 1;
                int lineW = width;
                for (int i = 0; i < childCount; i++) {
                    int childW = getChildAt(i).getMeasuredWidth();
                    // Example: width 300, spacing 10, children 100 wide. lineW goes 300, then 190,
                    // then 80. The third child does not fit, so rows become 2 and lineW restarts
                    // at 200 minus spacing, giving 190.
                    if (lineW >= childW) {
                        lineW -= childW;
                    } else {
                        lineSum++;
                        lineW = width - childW;
                    }
                    lineW -= horizontalSpacing;
                }
                // Every row is assumed to be as tall as the first child, with verticalSpacing
                // between rows.
                height = getChildAt(0).getMeasuredHeight() * lineSum + verticalSpacing * (lineSum - 1);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int lineIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // childLeft is the candidate right edge of this child; with width 300 and spacing 10,
            // a third 100-wide child reaches 320, which is over 290, so it wraps.
            childLeft += childW;
            int childBottom = (childH + verticalSpacing) * lineIndex + childH;
            // 超出右边界时换行
            if (childLeft > r - l - horizontalSpacing) {
                lineIndex++;
                // Row offsets use the current child's height, so rows line up only when all tags
                // share one height.
                childBottom = (childH + verticalSpacing) * lineIndex + childH;
                childLeft = childW;
            }
            child.layout(childLeft - childW, childBottom - childH, childLeft, childBottom);
            // Spacing is added after each child, so the next child starts one horizontalSpacing to
            // the right.
            childLeft += horizontalSpacing;
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view, String label, boolean isSelect, int position);
    }
}
