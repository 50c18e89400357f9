package at.cysaro.mobil.manager.businessobjects.toolbar;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Shared icon and badge data for toolbar entries. The decoded icon bitmap starts null and is
 * filled in only through setIconImage. A Bitmap is not Serializable, so the icon is not
 * serialized and a deserialized item has none.
 */
public abstract class BaseToolBarItem implements Serializable
{
    private static final long serialVersionUID = -5857793489138455973L;

    private transient Bitmap iconImage;
    private String iconUrl;
    private Badge badge;

    public BaseToolBarItem(String iconUrl, Badge badge)
    {
        this.iconUrl = iconUrl;
        this.badge = badge;
    }

    public String getIconUrl ()
    {
        return iconUrl;
    }

    public Badge getBadge ()
    {
        return badge;
    }

    public Bitmap getIconImage ()
    {
        return iconImage;
    }

    public void setIconImage (Bitmap iconImage)
    {
        this.iconImage = iconImage;
    }

}
