/*
 * Loads icons and images from the classpath and caches icons softly by name. getImageIcon reads
 * the base image from /img/icons/ and any variants in the icons-30, -40, -45 and -80 folders. It
 * builds a multi-resolution icon with the UI scaler and keeps it behind a SoftReference, so the
 * garbage collector may drop it and a later call reloads it. getImage looks in /img/ first and
 * otherwise falls back to the icon's multi-resolution image. Missing or unreadable resources yield
 * null instead of an exception.
 */
package de.pelmetra.gui;

import de.pelmetra.util.swing.MultipleResolutionIcon;

import java.awt.Image;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Verwaltungs-Klasse bereitgestellter Icons.
 */
public class IconManager {

   // Icons
   public static final String PELMETRA14_ICON = "PelmeTra14.png";
   public static final String PELMETRA16_ICON = "PelmeTra16.png";
   public static final String PELMETRA18_ICON = "PelmeTra18.png";
   public static final String PELMETRA20_ICON = "PelmeTra20.png";
   public static final String PELMETRA21_ICON = "PelmeTra21.png";
   public static final String PELMETRA24_ICON = "PelmeTra24.png";
   public static final String PELMETRA25_ICON = "PelmeTra25.png";
   public static final String PELMETRA28_ICON = "PelmeTra28.png";
   public static final String PELMETRA32_ICON = "PelmeTra32.png";
   public static final String PELMETRA40_ICON = "PelmeTra40.png";
   public static final String PELMETRA48_ICON = "PelmeTra48.png";
   public static final String PELMETRA_BIG_ICON = "PelmeTra-big.png";
   public static final String LIGHTNING_BOLT_ICON = "lightning-bolt.png";

   public static final String CLOSE_ICON = "close.png";
   public static final String CLOSE_HOLLOW_ICON = "close-hollow.png";
   public static final String CLOSE_WHITE_ON_RED_ICON = "close-white-on-red.png";
   public static final String MINUS_ICON = "minus.png";
   public static final String PLUS_ICON = "plus.png";
   public static final String DOWN_ICON = "sort-down.png";
   public static final String UP_ICON = "sort-up.png";
   public static final String LINK_ICON = "link.png";
   public static final String BROKEN_LINK_ICON = "broken-link.png";
   public static final String EDIT_ICON = "edit.png";
   public static final String PLAYERS_ICON = "players.png";
   public static final String BINDER_ICON = "binder.png";
   public static final String NOTE_WHITE_ICON = "note-white.png";
   public static final String NOTE_YELLOW_ICON = "note-yellow.png";

   private IconManager() {
      // Utility-Klasse
   }

   /**
    * A cleared reference counts as a miss, and the reloaded icon replaces the entry.
    */
   private static Map<String, SoftReference<MultipleResolutionIcon>> iconMap = new HashMap<>();

   /**
    * Liefert das Icon für den übergebenen Namen in mehreren Auflösungen zurück. Die Icons werden über
    * {@link SoftReference}s zwischengespeichert.
    */
   public static MultipleResolutionIcon getImageIcon(String name) {
      SoftReference<MultipleResolutionIcon> iconRef = iconMap.get(name);
      MultipleResolutionIcon icon = (iconRef != null) ? iconRef.get(): null;

      if(icon == null) {
         Image image = readImage("/img/icons/" + name);
         // Without a base image nothing is cached and null is returned, even if variants exist.
         if(image != null) {
            List<Image> variants = getOtherResolutionVariants(name);
            // The base image comes first, followed by the variants that were found, in the order
            // 30, 40, 45, 80.
            variants.add(0, image);
            icon = new MultipleResolutionIcon(variants);
            icon.setScaler(UIProperties.getScaler());
            iconMap.put(name, new SoftReference<>(icon));
         }
      }

      return icon;
   }

   /**
    * Missing sizes are skipped, so the list may be empty.
    */
   private static List<Image> getOtherResolutionVariants(String name) {
      return Stream.of("30", "40", "45", "80") // bereitgestellte Icon-Größen (außer der in "/img/icons/" enthaltenen)
            .map(s -> "/img/icons-" + s + "/" + name) // Pfad erzeugen
            .map(IconManager::readImage) // zu Image konvertieren
            .filter(Objects::nonNull) // nur die nicht-null-Werte liefern
            .collect(Collectors.toList());
   }

   public static Image getImage(String name) {
      // A file directly under /img/ takes precedence; the icon folders are consulted only when it
      // is absent.
      Image image = readImage("/img/" + name);
      if(image == null) {
         MultipleResolutionIcon icon = getImageIcon(name);
         if(icon != null) {
            image = icon.getMultiResolutionImage();
         }
      }
      return image;
   }

   /**
    * Names that resolve to no image are skipped, so the list can be shorter than the arguments.
    */
   public static List<? extends Image> getImages(String... names) {
      List<Image> images = new ArrayList<>();
      for(String name : names) {
         Image image = getImage(name);
         if(image != null) {
            images.add(image);
         }
      }
      return images;
   }

   private static Image readImage(String imagePath) {
      Image image;
      URL url = IconManager.class.getResource(imagePath);
      if(url != null) {
         try {
            // ImageIO.read also yields null when no reader handles the format.
            image = ImageIO.read(url);
         } catch(IOException e) {
            // A read failure is treated like a missing resource.
            image = null;
         }
      } else {
         image = null;
      }
      return image;
   }
}
