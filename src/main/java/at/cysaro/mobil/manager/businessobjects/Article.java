package at.cysaro.mobil.manager.businessobjects;

import java.io.Serializable;

/**
 * Business object of an article
 */
public class Article extends Ressort implements Serializable {

    /**
     * It has no fields of its own. It carries all Ressort data under its own serialVersionUID.
     */
    private static final long serialVersionUID = -6351143516873808560L;

}
