/*
 * Renders a group's HTML, produced by a controller, into an auto-scrolling pane and offers print,
 * print-all, HTML-export, layout and close buttons. Resizes, result changes and becoming visible
 * all go through updateHauptPanel. That method refreshes the controller through the subclass's
 * updateController and queues at most one pending rebuild on the event thread. The rebuild asks
 * the controller for a document writer, wraps the document in an HTMLPanel sized to the panel
 * width and scrolls back to the previous position. The result listener is registered only while
 * the panel is showing. setMode switches to a display view without buttons and with auto-scrolling
 * turned on.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.LayoutStyle;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.BufferedErgebnisAdapter;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.AutoScrollPane;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseablePanel;
import de.pelmetra.util.swing.HTMLPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.print.PageFormat;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

/**
 * Oberklasse für Bedienflächen, deren Inhalt auf HTML basiert und wahlweise ausgedruckt werden kann.
 *
 * @param <T>
 *            Typ der Gruppe
 * @param <S>
 *            Typ des {@link LayoutStyle}
 * @param <C>
 *            Typ des {@link HTMLController}
 */
public abstract class HTMLBasedPanel<T extends Gruppe, S extends LayoutStyle, C extends HTMLController<T, S>>
      extends CloseablePanel {

   /**
    * Created in the constructor before initButtonPanel, which turns the list returned by
    * getActions into buttons.
    */
   protected Action styleAction, printAction, printAllAction, htmlAction;

   protected final T gruppe;
   /**
    * Starts as COMPONENT, so calling setMode with COMPONENT on a fresh panel changes nothing.
    */
   private Mode mode = Mode.COMPONENT;
   protected C controller;

   /**
    * True while a rebuild is queued on the event thread. updateHauptPanel sets it and the rebuild
    * clears it, so a burst of resize or result events collapses into one rebuild.
    */
   private boolean updateQueued;

   protected ButtonPanel buttonPanel;
   /**
    * When true, the rebuild passes no page format to HTMLPanel, so no A4 page or margin applies to
    * the view.
    */
   private boolean randlos;
   /**
    * Preferences key recorded by initAutoScrolling; null means no stored setting, and setMode then
    * switches auto-scrolling off outside display mode.
    */
   private String autoScrollType;

   private final AutoScrollPane scrollPane;
   private final AutoScrollPane.StopScrollButton stopScrollButton;

   /**
    * Registered with the group only while the panel is showing; its buffered callback triggers a
    * rebuild.
    */
   private final ErgebnisListener ergebnisListener = new BufferedErgebnisAdapter() {
      @Override
      protected void bufferedErgebnisGeaendert(ErgebnisEvent e) {
         updateHauptPanel();
      }
   };

   /**
    * Erzeugt ein neues {@link HTMLBasedPanel}-Objekt
    */
   protected HTMLBasedPanel(C controller) {
      // The group is taken from the controller once and is final; setController later replaces
      // only the controller.
      this.gruppe = controller.getGruppe();

      setLayout(new BorderLayout());
      setFocusable(false);

      // Each size change rebuilds, because the HTML is laid out for the current panel width.
      addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            updateHauptPanel();
         }
      });

      addHierarchyListener(new HierarchyListener() {
         @Override
         public void hierarchyChanged(HierarchyEvent e) {
            // Only changes of the showing state matter here; other hierarchy events are ignored.
            if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
               if(isShowing()) {
                  // The listener is attached only while the panel is visible, so a hidden panel
                  // receives no result events.
                  if(gruppe != null) gruppe.addErgebnisListener(ergebnisListener);
                  shown();
                  // A hidden panel missed updates, so it rebuilds as soon as it becomes visible.
                  updateHauptPanel();
               } else {
                  if(gruppe != null) gruppe.removeErgebnisListener(ergebnisListener);
                  hidden();
               }
            }
         }
      });

      styleAction = new AbstractAction(Terms.LAYOUT()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            selectStyle();
            updateHauptPanel();
         }
      };

      printAction = new AbstractAction(Basic.PRINT()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            drucken();
         }
      };

      printAllAction = new AbstractAction(Actions.PRINT_ALL()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            alleDrucken();
         }
      };

      htmlAction = new AbstractAction("HTML") {
         @Override
         public void actionPerformed(ActionEvent e) {
            createHTML();
         }
      };

      scrollPane = new AutoScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      stopScrollButton = scrollPane.getStopScrollButton();
      stopScrollButton.setVisible(false);
      // Auto-scrolling stays off and the stop button hidden until a subclass calls
      // initAutoScrolling or setMode changes the mode.
      setAutoScrollingEnabled(false);

      add(scrollPane, BorderLayout.CENTER);
      // Runs after the actions and the stop button exist because it places both. A subclass
      // override of getActions runs here, before setController, so it cannot rely on the
      // controller.
      initButtonPanel();

      // Set last; a subclass override of setController runs before the subclass's own field
      // initialisers.
      setController(controller);
   }

   /**
    * Setzt den Darstellungs-Modus.
    *
    * @see #isComponentMode()
    */
   public void setMode(Mode mode) {
      // requireNonNull rejects null, and an unchanged mode returns without any update.
      if (Objects.requireNonNull(mode) != this.mode) {
         this.mode = mode;

         // evtl. Button-Panel verstecken
         buttonPanel.setVisible(!isDisplayMode());
         // Display mode hides the vertical bar and turns auto-scrolling on directly, without the
         // global default that setAutoScrollingEnabled checks.
         scrollPane.setVerticalScrollBarPolicy(isDisplayMode() ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER : ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         if (isDisplayMode()) {
            scrollPane.setAutoScrollingEnabled(true);
            stopScrollButton.setVisible(false);
         } else {
            // Outside display mode the stored preference decides when initAutoScrolling set a key.
            // Without a key auto-scrolling is switched off, but the stop button is still shown.
            if (autoScrollType != null) {
               setAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled(autoScrollType));
               stopScrollButton.setVisible(true);
            } else {
               stopScrollButton.setVisible(true);
               setAutoScrollingEnabled(false);
            }
         }
         updateController();
         // Rebuilds synchronously instead of queuing, so the new mode is drawn at once.
         updateHauptPanelImmediately();
      }
   }

   /**
    * Entspricht einer Panel-Anzeige.
    */
   public final boolean isComponentMode() {
      return (mode == Mode.COMPONENT) ? true : false;
   }

   public final boolean isDisplayMode() {
      return (mode == Mode.DISPLAY) ? true : false;
   }

   protected void setController(C controller) {
      this.controller = controller;
   }

   protected final C getController() {
      return controller;
   }

   /**
    * Initialisiert die automatische Rolle.
    *
    * @param name
    * Typ, für den die automatische Rolle erfolgt (für UIPreferences)
    */
   protected void initAutoScrolling(String name) {
      // Remembered so that setMode can restore this preference when leaving display mode.
      autoScrollType = name;
      boolean autoScrollingEnabled = UIPreferences.getAutoScrollEnabled(name);
      setAutoScrollingEnabled(autoScrollingEnabled);
      stopScrollButton.setVisible(true);
      // Each click stores the pane's current state as the preference. invokeLater defers reading
      // that state until the current event has been handled.
      stopScrollButton.addActionListener(e -> SwingUtilities.invokeLater(() ->
            UIPreferences.setAutoScrollEnabled(name, scrollPane.isAutoScrollingEnabled())));
   }

   private void setAutoScrollingEnabled(boolean autoScrollingEnabled) {
      // On only when both the requested flag and the global default are true; for example,
      // requested true with default false gives off.
      scrollPane.setAutoScrollingEnabled(autoScrollingEnabled && AutoScrollPane.isDefaultAutoScrollingEnabled());
   }

   /**
    * Schaltet den Randlos-Modus für die HTML-Anzeige ein.
    *
    * @param randlos
    * {@code true} -> ohne Randabstand anzeigen
    */
   protected void setRandlos(boolean randlos) {
      this.randlos = randlos;
   }

   /**
    * Buttons appear in the order returned by getActions, and the stop-scroll button sits to their
    * right in the south area.
    */
   protected void initButtonPanel() {
      buttonPanel = new ButtonPanel();

      for(Action action : getActions())
         buttonPanel.add(new JButton(action));

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(buttonPanel, BorderLayout.CENTER);
      panel.add(stopScrollButton, BorderLayout.EAST);
      add(panel, BorderLayout.SOUTH);
   }

   /**
    * Subclasses override this to change the buttons; the default order is print, print all, HTML,
    * layout, close.
    */
   protected List<Action> getActions() {
      List<Action> actions = new ArrayList<>();
      actions.add(printAction);
      actions.add(printAllAction);
      actions.add(htmlAction);
      actions.add(styleAction);
      actions.add(getCloseAction());
      return actions;
   }

   /**
    * Searches only the direct children of the button panel and returns the first button whose
    * action equals the given one, or empty if getActions did not include it.
    */
   protected Optional<JButton> getButtonForAction(Action action) {
      return Arrays.stream(buttonPanel.getComponents())
            .filter(JButton.class::isInstance)
            .map(JButton.class::cast)
            .filter(b -> action.equals(b.getAction()))
            .findFirst();
   }

   /**
    * Hook für Unterklassen, um nach der Anzeige zu handeln
    */
   protected void shown() {}

   /**
    * Hook für Unterklassen, um nach dem Verstecken zu handeln
    */
   protected void hidden() {}

   /**
    * Druckt den Inhalt über den Controller aus.
    *
    * @return {@code true} -> Druckvorgang ausgeführt
    */
   protected boolean drucken() {
      // Read-only mode prints nothing and reports false.
      if (PelmeTra.isReadOnlyMode(false)) return false;
      try {
         // The wait cursor is reset in finally, so an exception from print does not leave it set.
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         return controller.print();
      } finally {
         setCursor(null);
      }
   }

   /**
    * Standard-Implementierung macht nichts und liefert {@code false}.
    *
    * @return {@code true} -> Druckvorgang ausgeführt
    */
   protected boolean alleDrucken() {
      // Subclasses that offer print-all override this; the base asserts it is never reached.
      assert false;
      return false;
   }

   /**
    * Erzeugt eine HTML-Datei und liefert sie zurück.
    */
   protected File createHTML() {
      // Returns null in read-only mode; otherwise returns the controller's file, which may also be
      // null.
      if (PelmeTra.isReadOnlyMode(false)) return null;
      return controller.createHTMLFile();
   }

   protected void ergebnisGeaendert(ErgebnisEvent e) {
      updateHauptPanel();
   }

   /**
    * Aktualisiert den Controller und stößt die Aktualisierung der Anzeige an.
    */
   protected void updateHauptPanel() {
      // Controller-Objekte müssen in allen Modes auf dem aktuellen Stand gehalten werden.
      updateController();
      // The controller is refreshed on every call, but only the first call since the last rebuild
      // queues one; later calls rely on that queued rebuild.
      if(updateQueued) return;
      updateQueued = true;
      SwingUtilities.invokeLater(this :: updateHauptPanelImmediately);
   }

   /**
    * Performs the rebuild on the event thread, directly if already there, otherwise blocking in
    * invokeAndWait until it has finished.
    */
   protected void updateHauptPanelImmediately() {
      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            // Cleared first, so events arriving during the rebuild can queue a fresh one.
            updateQueued = false;
            // An invisible panel skips the rebuild; becoming visible triggers one later.
            if(!isShowing()) return;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
               HTMLDocumentWriter writer = controller.createHTMLDocumentWriter(false);
               if(writer != null) {
                  HTMLDocument htmlDocument = writer.createDocument();

                  PageFormat pf = null;
                  // A4 page, turned to landscape if the controller asks and narrowed by the
                  // controller's margin, passed to HTMLPanel with the page-break preference.
                  if(!randlos) {
                     pf = PrintUtilities.getPageFormatA4();
                     if(controller.isLandscape()) pf.setOrientation(PageFormat.LANDSCAPE);
                     PrintUtilities.applyPageMargin(pf, controller.getMargin());
                  }

                  // The visible rectangle is saved before the old view is removed, so the new
                  // panel can be scrolled back to the same place.
                  Rectangle viewRect = scrollPane.getViewport().getViewRect();
                  scrollPane.setViewportView(null);
                  // With the view removed, the scroll pane's preferred width no longer includes
                  // the old content, so subtracting it leaves the width for the new content.
                  int width = getWidth() - scrollPane.getPreferredSize().width;
                  // maximale Skalierung hängt von der eingestellten Schriftgröße ab
                  double maxScale = UIPreferences.getFontSize() / 6d;
                  // At font size 12, maxScale is 12 / 6 = 2.0.
                  HTMLPanel htmlPanel = new HTMLPanel(htmlDocument, width,
                        0.8, maxScale, UIPreferences.getShowPageBreak(), pf);

                  scrollPane.setViewportView(htmlPanel);
                  // The scroll step follows the zoom: at scale 1.5 one unit scrolls (int) 30.0 =
                  // 30 pixels.
                  int unitIncrement = (int) (20.0 * htmlPanel.getScale());
                  scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
                  scrollPane.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
                  scrollPane.getViewport().scrollRectToVisible(viewRect);
                  scrollPane.invalidate();
                  validate();
               }
            } finally {
               setCursor(null);
            }
         }
      };

      if(SwingUtilities.isEventDispatchThread())
         runnable.run();
      else {
         try {
            SwingUtilities.invokeAndWait(runnable);
         } catch(InvocationTargetException e) {
            // An exception from the rebuild is rethrown unchecked with its original cause.
            throw new RuntimeException(e.getCause());
         } catch(InterruptedException e) {
            // The interrupt flag is restored, and the method returns without waiting further for
            // the rebuild.
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Called on every update request, in every mode, before any rebuild is queued; subclasses bring
    * the controller up to date here.
    */
   protected abstract void updateController();

   /**
    * Run by the layout action, which then queues a rebuild.
    */
   protected abstract void selectStyle();

   public abstract HTMLBasedPanel<T, S, C> createCopy();

   public T getGruppe() {
      return gruppe;
   }

   /**
    * Liefert eine Bezeichnung für das Panel.
    */
   public String getBezeichnung() {
      StringBuilder sb = new StringBuilder();
      // The tournament name and " - " come first only when more than one tournament is open;
      // otherwise the label is the controller's alone.
      if(gruppe != null && PelmeTra.getTurnierManager().getTurniere().size() > 1) {
         // mehr als ein Turnier geöffnet
         sb.append(gruppe.getTurnier().getName());
         sb.append(" - ");
      }
      sb.append(getController().getBezeichnung());
      return sb.toString();
   }

   /**
    * setMode tests only DISPLAY, so FRAME gets the same buttons and scrolling as COMPONENT,
    * although isComponentMode is false for it.
    */
   public enum Mode {
      COMPONENT,
      FRAME,
      DISPLAY;
   }
}
