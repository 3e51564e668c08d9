/*
 * Plain data holder for a start list: header fields about the tournament, then one PaarValue per
 * pair whose start places give section, direction and table as strings.
 */
package de.pelmetra.generation.value;

/**
 * Diese Klasse enthält alle Werte einer Startlisten-Ausgabe
 */
public class StartlisteValue {
  public String turnier;
  public String ort;
  public String datum;
  public String wochentag;
  public String gruppe;
  public int durchgang;
  public int runde;
  public int anzahlDurchgaenge;
  public PaarValue[] paare;
  public boolean isIndividualturnier;
  public boolean teamnamen;

  public static class PaarValue {
    public String paarnummer;
    public String spieler1;
    public String spieler2;
    public StartplatzValue[] startplaetze;
  }

  public static class StartplatzValue {
    public String abteilung;
    public String achse;
    public String tisch;
  }
}
