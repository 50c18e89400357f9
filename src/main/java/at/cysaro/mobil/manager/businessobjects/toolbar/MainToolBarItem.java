/*
 * A toolbar entry that adds a list of MainToolBarItemListItem entries to the icon URL and badge
 * held by BaseToolBarItem; the list reference is stored and returned as passed.
 */
package at.cysaro.mobil.manager.businessobjects.toolbar;

import java.util.List;

public class MainToolBarItem extends BaseToolBarItem
{
    private static final long serialVersionUID = -3456907454024923434L;

    List<MainToolBarItemListItem> items;

    public MainToolBarItem(String iconUrl, Badge badge, List<MainToolBarItemListItem> items)
    {
        super(iconUrl, badge);
        this.items = items;
    }

    public List<MainToolBarItemListItem> getItems ()
    {
        return items;
    }
}
