package at.cysaro.mobil.renderer;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each label of the main toolbar item's list in the given TextView layout.
 */
public class ToolbarListAdapter extends ArrayAdapter<String>
{
	public ToolbarListAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}
}
