/*
 * Converts a deal, meaning a board number, four hands and optional double-dummy trick counts, to
 * and from XML. Hands are written in PBN form and read back through HandConverter with PBN.hand.
 * The board number is an attribute of the root element. getResult builds the Deal from the four
 * hands and adds double-dummy results only when that element was present.
 */
package de.pelmetra.xml.board;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Arrays;

public class TeilungXMLFactory extends XMLFactory<Deal> {

  public static final String ROOT = "Teilung";

  public static final String NUMMER = "Nummer";
  public static final String NORD = "Nord";
  public static final String OST = "Ost";
  public static final String SUED = "Sued";
  public static final String WEST = "West";
  public static final String DOUBLE_DUMMY = "Double-Dummy";

  public static class HandConverter implements XMLFactory.Converter<CardSet> {

    @Override
    public CardSet convert(String s) {
      return PBN.hand(s);
    }

  }


  public static void writeXML(XMLCodeGenerator cg, Deal d) {
    cg.printlnTag(ROOT, cg.attributes(NUMMER, Integer.toString(d.getBoardNr())));
    cg.println(NORD, PBN.toString(d.getHand(Direction.NORTH)));
    cg.println(OST, PBN.toString(d.getHand(Direction.EAST)));
    cg.println(SUED, PBN.toString(d.getHand(Direction.SOUTH)));
    cg.println(WEST, PBN.toString(d.getHand(Direction.WEST)));
    // Arrays.toString gives "[a, b, ...]", and stripping the first and last character leaves a
    // comma list, e.g. {7, 6} becomes "7, 6".
    if (d.isDoubleDummyCalculated()) {
      int[] doubleDummy = d.getDoubleDummy().getTricks();
      String s = Arrays.toString(doubleDummy);
      cg.println(DOUBLE_DUMMY, s.substring(1, s.length() - 1));
    }
    cg.printlnTagEnd(ROOT);
  }


  public TeilungXMLFactory() {
    super(ROOT);
  }

  @Override
  protected Deal getResult(StateMap stateMap, String text, Object parent) {
    int nummer = stateMap.getState(NUMMER);
    CardSet nord = stateMap.getState(NORD);
    CardSet ost = stateMap.getState(OST);
    CardSet sued = stateMap.getState(SUED);
    CardSet west = stateMap.getState(WEST);
    Deal teilung = new Deal(nummer, nord, ost, sued, west);
    int[] doubleDummy = stateMap.getState(DOUBLE_DUMMY);
    if (doubleDummy != null) {
      teilung.setDoubleDummyResults(doubleDummy);
    }
    return teilung;
  }

  @Override
  protected void init() {
    tagConvert(NUMMER, intConverter);
    // One converter instance serves all four hands, since it keeps no state.
    HandConverter handConverter = new HandConverter();
    tagConvert(NORD, handConverter);
    tagConvert(OST, handConverter);
    tagConvert(SUED, handConverter);
    tagConvert(WEST, handConverter);
    tagConvert(DOUBLE_DUMMY, intArrayConverter);
  }

}
