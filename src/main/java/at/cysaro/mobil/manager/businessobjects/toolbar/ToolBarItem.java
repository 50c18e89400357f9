/*
 * A named toolbar entry that adds a display name and an ArrayList of ToolBarItemSubItem children
 * to the icon URL and badge held by BaseToolBarItem; both references are stored and returned
 * exactly as given.
 */
package at.cysaro.mobil.manager.businessobjects.toolbar;

import java.util.ArrayList;

public class ToolBarItem extends BaseToolBarItem
{
    private static final long serialVersionUID = 1484452384659553008L;

    private String name;
    private ArrayList<ToolBarItemSubItem>  items;

    public ToolBarItem(String iconUrl, Badge badge, String name, ArrayList<ToolBarItemSubItem> items)
    {
        super(iconUrl, badge);
        this.name = name;
        this.items = items;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<ToolBarItemSubItem> getItems()
    {
        return items;
    }
}
