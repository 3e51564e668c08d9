package de.pelmetra.util.i18n;

/**
 * Contains configuration values.
 * 
 */
public class Configuration {

  /**
   * The home page address.
   */
  public static final String HOME_PAGE ="www.vendor.example";

  /**
   * The support mail address to send problem description to.
   */
  public static final String SUPPORT_MAIL ="support@vendor.example";

}
