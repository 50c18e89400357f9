package at.cysaro.mobil.manager.businessobjects.toolbar;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The badge text drawn over a toolbar entry, in its colour (white while the page gives none).
 */
public class Badge implements Serializable
{
    private static final long serialVersionUID = 4378260927348015291L;

    private String value;
    private int color = Color.WHITE;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public int getColor()
    {
        return color;
    }

    /**
     * A null colour keeps the current one. Color.parseColor throws IllegalArgumentException for an
     * unrecognized string.
     */
    public void setColor(String hexCode)
    {
        if (hexCode != null)
            this.color = Color.parseColor(hexCode);
    }
}
