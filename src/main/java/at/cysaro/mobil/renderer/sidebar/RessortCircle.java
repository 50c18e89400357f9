/*
 * Draws one sidebar entry as two concentric discs: a grey outer disc whose shade marks selection,
 * and an inner disc in the Ressort's color when one is set. The sidebar sets the disc size through
 * setCircleHeight during layout and toggles selection through setSelected.
 */
package at.cysaro.mobil.renderer.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.cysaro.mobil.manager.businessobjects.Ressort;

public class RessortCircle extends View {

    Paint _paint = new Paint();
    Ressort _ressort;
    float _circleHeight;
    boolean _selected = false;

    public RessortCircle(Context context) {
        super(context);
    }

    public RessortCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        _paint.setAntiAlias(true);
        // The outer disc's diameter is the circle height assigned in layout, centered in the view
        // whatever the view's own size.
        float radius = _circleHeight / 2;

        if (_selected == false) {
            _paint.setColor(Color.rgb(160, 160, 160));
        } else {
            _paint.setColor(Color.rgb(90, 90, 90));
        }
        canvas.drawCircle((getWidth() / 2), (getHeight() / 2), radius, _paint);
        if (_ressort != null) {
            _paint.setColor(_ressort.getColor());
            // The inner radius is the outer one divided by 1.75 and truncated, e.g. a 46 px height
            // gives radius 23 and an inner radius of 13.
            canvas.drawCircle((getWidth() / 2), (getHeight() / 2), (int)(radius/1.75), _paint);
        }
    }

    public Ressort getRessort() {
        return _ressort;
    }

    public void setRessort(Ressort value) {
        this._ressort = value;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        _selected = selected;
        invalidate();
        super.setSelected(selected);
    }

	public float getCircleHeight() {
		return _circleHeight;
	}

	/**
	 * No redraw is requested here; the new size shows on the next draw.
	 */
	public void setCircleHeight(float circleHeight) {
		this._circleHeight = circleHeight;
	}

}
