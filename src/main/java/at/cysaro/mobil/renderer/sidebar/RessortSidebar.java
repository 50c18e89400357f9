/*
 * Lays out one RessortCircle per Ressort in a vertical column and turns touches along the right
 * screen edge into a selection. setRessorts builds the circles with ids 1..n, onLayout sizes and
 * stacks them, and onTouchEvent maps the raw touch Y to one of those ids. On release the hovered
 * circle becomes selected and is passed to the listener.
 */
package at.cysaro.mobil.renderer.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.manager.businessobjects.Ressort;

import java.util.ArrayList;
import java.util.Stack;

public class RessortSidebar extends RelativeLayout {
    /**
     * Circle ids in creation order; each equals its position plus one, which the touch bucket math
     * relies on.
     */
    Stack<Integer> _circleIds = new Stack<Integer>();
    /**
     * Row height computed in onLayout and reused by onTouchEvent to turn a Y position into a row;
     * it stays 0 until a layout pass has run.
     */
    float circleRectHeight = 0;
    float circleRectWidth = 42;
    ArrayList<Ressort> _ressorts;
    /**
     * Id of the circle currently marked selected; a release on this same circle does not notify
     * the listener again.
     */
    int _lastSelectedCircleId;
    int _lastTouchedCircleId;
	OnRessortSidebarListener _listener;
	
	final float maxCircleHeight = 23;
	final float padding = 3;

	public void initialize() {
        setFocusable(true);
    }

    public RessortSidebar(Context context) {
        super(context);
        initialize();
    }

    public RessortSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


	public RessortSidebar(Context context, ArrayList<Ressort> ressorts) {
		super(context);
		_lastTouchedCircleId = -1;
		setRessorts(ressorts);
		initialize();
    }

	public void setSelectedRessort(String ressortID) {
		RessortCircle circle = findCircle(ressortID);
		if (circle != null && circle instanceof RessortCircle) {
			deselectAllCircles();
			circle.setSelected(true);
			_lastSelectedCircleId = circle.getId();
		}
	}

	private void deselectAllCircles() {
		for (Integer cId : _circleIds) {
			RessortCircle rsc = (RessortCircle) findViewById(cId);
			if (rsc != null) {
				rsc.setSelected(false);
			}
		}
	}

	private RessortCircle findCircle(String ressortID) {
		if (ressortID != null) {
			for (Integer cId : _circleIds) {
				RessortCircle rsc = (RessortCircle) findViewById(cId);
				if (rsc != null && rsc.getRessort() != null) {
					if (rsc.getRessort().getID() != null) {
						if (rsc.getRessort().getID().compareToIgnoreCase(ressortID) == 0) {
							return rsc;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Activity activity = (Activity) getContext();
		int activityViewHeight = activity.getWindow().getDecorView().getHeight();
		int activityViewWidth = activity.getWindow().getDecorView().getWidth();
		
		// Sizing only runs when the decor view's shape agrees with the configured orientation:
		// taller than wide in portrait, wider than tall in landscape.
		if(((activityViewHeight > activityViewWidth) && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				|| ((activityViewHeight < activityViewWidth) && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
			if (getChildCount() > 0) {
				for (int i = 0; i < getChildCount(); i++) {
					View v = getChildAt(i);
					if (v instanceof RessortCircle) {
						RessortCircle c = (RessortCircle) v;
						float intrinsicPadding = Helper.convertDipToPixels(getContext(), padding);
						intrinsicPadding *= 2;

						float innerSpace = getHeight() - intrinsicPadding;

						// Each row gets an equal share of the height left after top and bottom
						// padding: if padding converts to 6 px, a 500 px sidebar with 8 circles
						// gives (500 - 12) / 8 = 61 px rows.
						circleRectHeight = (innerSpace / getChildCount());

						float circleWidth = Helper.convertDipToPixels(getContext(), circleRectWidth);
						float maxHeight = Helper.convertDipToPixels(getContext(), maxCircleHeight);

						// Only the drawn disc is capped at maxCircleHeight; the row keeps its full
						// share, so a 61 px row shows a 46 px disc.
						float cRectHeight = circleRectHeight;
						if (cRectHeight > maxHeight) {
							cRectHeight = maxHeight;
						}
						c.setCircleHeight(cRectHeight);

						LayoutParams lp = (LayoutParams) c.getLayoutParams();
						lp.width = (int) circleWidth;
						lp.height = (int) circleRectHeight;
						if (i == 0) {
							lp.topMargin = (int) (intrinsicPadding / 2);
							lp.addRule(ALIGN_PARENT_TOP);
						} else {
							// Each later circle is chained below the previous child, whose id was
							// set in setRessorts.
							lp.addRule(BELOW, getChildAt(i - 1).getId());
						}
						c.setLayoutParams(lp);
					}
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Every draw asks each child for a new layout pass, so the sizing in onLayout is
		// recomputed against the current height.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).requestLayout();
		}
	}
 
    public ArrayList<Ressort> getRessorts() {
        return _ressorts;
    }

    public void setRessorts(ArrayList<Ressort> value) {
        _ressorts = value;

        removeAllViews();
        _circleIds.clear();

        for (Ressort r : _ressorts) {
        	RessortCircle circle = new RessortCircle(getContext());
            circle.setRessort(r);
            addView(circle);
            circle.setId(_circleIds.size()+1);
            _circleIds.push(circle.getId());
        }

    }

	/**
	 * Only touches whose raw X falls in the circleRectWidth-wide strip at the right edge of the
	 * display are handled; any other touch hides the indicator.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			int screenWidth = Helper.getDisplayWidthPixels(getContext());
			int rectWidth = (int) Helper.convertDipToPixels(getContext(), circleRectWidth);
			int titlebarHeight = 0;
			RessortSidebarIndicator rs = null;
			// In portrait the title bar height is subtracted and the indicator is looked up by
			// rootLayout; in landscape no title bar is assumed and it is looked up by indicator.
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				titlebarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
				rs = ((RessortSidebarIndicator) ((View) getParent()).findViewById(R.id.rootLayout));
			} else {
				rs = ((RessortSidebarIndicator) ((View) getParent()).findViewById(R.id.indicator));
			}
			
			if (event.getRawX() >= (screenWidth - rectWidth) && event.getRawX() <= screenWidth) {

				float topOffset = Helper.convertDipToPixels(getContext(), 25);
				float imitatedCategoryPos = event.getRawY() - topOffset - titlebarHeight;// calculate inner position

				// Row index plus one gives the circle id: with 61 px rows, a Y of 130 gives 130 /
				// 61 = 2, so bucket 3, the third circle; a Y of -10 truncates to 0 and lands on
				// circle 1.
				int bucket = (int) (imitatedCategoryPos / (circleRectHeight));
				bucket += 1;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setVisibility(View.VISIBLE);
					// A new touch has hovered no circle yet.
					_lastTouchedCircleId = -1;
					break;
				// Selection only changes on release: the circle released on, or else the last
				// hovered one, is selected and reported when it differs from the current selection.
				case MotionEvent.ACTION_UP:
					// A release outside any row keeps the last hovered circle.
					if (findViewById(bucket) instanceof RessortCircle) {
						_lastTouchedCircleId = bucket;
					}
					RessortCircle rc = (RessortCircle) findViewById(_lastTouchedCircleId);
					if (rc != null && rc.getClass().equals(RessortCircle.class)) { // actual circle
						if (_lastTouchedCircleId != _lastSelectedCircleId) {
							deselectAllCircles();
							rc.setSelected(true);
							if (_listener != null) {
								_listener.onRessortSelected(rc.getRessort());
							}
							_lastSelectedCircleId = _lastTouchedCircleId;
						}
					}
					rs.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// The indicator tracks the finger on every move, but its label is rebound only
					// when the hovered row changes.
					rs.moveToY(imitatedCategoryPos);

					RessortCircle circle = (RessortCircle) findViewById(bucket);
					if (circle != null && circle instanceof RessortCircle) { // actual circle

						if (_lastTouchedCircleId != bucket) {
							_lastTouchedCircleId = bucket;
							rs.bindCircle(circle);
						}
					}

					break;
				}
			} else {
				if (rs != null) {
					rs.setVisibility(View.INVISIBLE);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public OnRessortSidebarListener getListener() {
		return _listener;
	}

	public void setListener(OnRessortSidebarListener listener) {
		this._listener = listener;
	}
	
	@Override
	public void setVisibility(int value) {
		super.setVisibility(value);
		// Hiding the sidebar completely also hides the sibling indicator, found through the parent
		// by its indicator id.
		if (value == GONE) {
			RessortSidebarIndicator indicator = (RessortSidebarIndicator) ((View) getParent()).findViewById(R.id.indicator);
			if (indicator != null) {
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}

}
