/*
 * Serializable holder for one target of a toolbar entry, filled field by field by setters while
 * page info is parsed.
 */
package at.cysaro.mobil.manager.businessobjects.toolbar;

import java.io.Serializable;

/**
 * One target of a toolbar entry: a URL to load, or a "mailto:" with the mail's subject and body.
 */
public class ToolBarItemSubItem implements Serializable
{
    private static final long serialVersionUID = 6810275529961442375L;

    private String name;
    private String url;
    private String label;
    private String mailSubject;
    private String mailBody;

    /**
     * Name can only be set here; no getter reads it back through this class.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * An item parsed from an empty JSON object leaves this null, as PageInfoTest checks.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getMailSubject()
    {
        return mailSubject;
    }

    /**
     * Subject and body are kept next to the URL so a mailto: target can prefill the mail.
     */
    public void setMailSubject(String mailSubject)
    {
        this.mailSubject = mailSubject;
    }

    public String getMailBody()
    {
        return mailBody;
    }

    public void setMailBody(String mailBody)
    {
        this.mailBody = mailBody;
    }
}
