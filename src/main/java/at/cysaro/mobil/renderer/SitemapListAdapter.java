/*
 * Shows Ressort entries as sitemap rows, each with a label, an optional colour circle, a pressed
 * background in the ressort's colour and an accessory button when the entry has children. Rows are
 * recycled, so each view state is set both ways on every call. The adapter itself handles clicks:
 * it reads the Ressort from the clicked view's tag and tells the listener whether the row or its
 * accessory was hit.
 */
package at.cysaro.mobil.renderer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.renderer.sidebar.RessortCircle;

import java.util.ArrayList;

public class SitemapListAdapter extends ArrayAdapter<Ressort> implements View.OnClickListener {
	
	OnSitemapItemClickedListener listener;
	
	public SitemapListAdapter(Context context, int textViewResourceId, ArrayList<Ressort> objects, OnSitemapItemClickedListener listener) {
		super(context, textViewResourceId,
				objects);
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated only when there is no recycled view to reuse.
		if (v == null) {
			v = vi.inflate(R.layout.row_sitemap, null);
		}
		
		TextView tv = (TextView) v.findViewById(R.id.textView);
		if (tv != null) {
			tv.setText(getItem(position).getLabel());
			// A ressort with colour 0 gets no circle, and its label is indented 12 dp instead. Any
			// other gets the layout's margin back, as its row may be a recycled one.
			if (getItem(position).getColor() == 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				lp.leftMargin = (int) Helper.convertDipToPixels(getContext(), 12);
			}
			else {
				((RelativeLayout.LayoutParams) tv.getLayoutParams()).leftMargin = 0;
			}
		}
		
		RessortCircle circle = (RessortCircle) v.findViewById(R.id.categoryCircle);
		if (circle != null && getItem(position) instanceof Ressort) {
			circle.setRessort(getItem(position));
			// The circle is drawn 23 dp high, converted to pixels for this device.
			circle.setCircleHeight(Helper.convertDipToPixels(getContext(), 23));
		}
		
		RelativeLayout circleLayout = (RelativeLayout) v.findViewById(R.id.circleLayout);
		if (circleLayout != null) {
			// Colour 0 hides the whole circle area, which matches the label indent above.
			if (getItem(position).getColor() == 0)
				circleLayout.setVisibility(View.GONE);
			else
				circleLayout.setVisibility(View.VISIBLE);
		}
		
		View selectorView = v.findViewById(R.id.cellSelectorView);
		if (selectorView != null) {
			// The tag carries the Ressort, so onClick can tell the listener which entry was
			// touched.
			selectorView.setTag(getItem(position));
			selectorView.setOnClickListener(this);
			
			StateListDrawable backgroundStateList = new StateListDrawable();
			// Only the pressed state has a drawable, so the row shows the ressort's colour only
			// while it is touched.
			backgroundStateList.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(getItem(position).getColor()));
			selectorView.setBackgroundDrawable(backgroundStateList);
		}
		
		View accessoryLayout = v.findViewById(R.id.accessoryLayout);
		View verticalGradient = v.findViewById(R.id.verticalGradient);
		if (accessoryLayout != null && verticalGradient != null) {
			// The accessory and its gradient appear only when the ressort has at least one child;
			// a null or empty list hides both.
			if (getItem(position).getRessortChildren() == null || getItem(position).getRessortChildren().size() == 0) {
				accessoryLayout.setVisibility(View.GONE);
				verticalGradient.setVisibility(View.GONE);
			}
			else {
				accessoryLayout.setVisibility(View.VISIBLE);
				verticalGradient.setVisibility(View.VISIBLE);
				accessoryLayout.setOnClickListener(this);
				accessoryLayout.setTag(getItem(position));
				accessoryLayout.setBackgroundResource(R.drawable.sitemapbuttonshighlightselector);
			}
		}
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// Clicks that lack a Ressort tag, a View parent or a listener are ignored.
		if (v.getTag() instanceof Ressort && v.getParent() instanceof View && listener != null) {
			switch (v.getId()) {
				// The accessory is reported separately; any other tagged view that uses this
				// listener, which here is the row's selector, counts as a row click.
				case R.id.accessoryLayout:
					listener.onAccessoryViewClicked(v);
					break;
				default:
					listener.onRessortViewClicked(v);
					break;
			}
		}
	}
	
	public interface OnSitemapItemClickedListener {
		void onRessortViewClicked(View v);
		void onAccessoryViewClicked(View v);
	}

	
}
