/*
 * Renders and saves HTML through one shared HTMLEditorKit. An HTML string is parsed into an
 * HTMLDocument, its root view is hung under a RootView, and that view is laid out and painted into
 * a given Graphics without a displayed Swing component. The RootView stands in for the host
 * component: it hands the views the kit's view factory and a hidden text component whose font
 * metrics come from the Graphics set before layout, so text is measured for the target it is
 * painted on. Saving is separate: it proposes a file name, optionally lets the user pick a file,
 * writes the writer's content and can offer to open the result.
 */
package de.pelmetra.util;

import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLUtilities
{
	/**
	 * Shared by all methods here and by RootView.getViewFactory, so views and their parent use the
	 * same factory.
	 */
	private final static HTMLEditorKit kit = new HTMLEditorKit();

	public static HTMLEditorKit getKit() { return kit; }

	public static HTMLDocument createDocument(String htmlText)
	{
		var doc = (HTMLDocument) kit.createDefaultDocument();
		try
		{
			// Inserts the markup at offset 0 with no pops or pushes, anchored at the HTML tag; any
			// parse or location failure is rethrown unchecked.
			kit.insertHTML(doc, 0, htmlText, 0, 0, HTML.Tag.HTML);
			return doc;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static View createView(HTMLDocument doc)
	{
		View view = kit.getViewFactory().create(doc.getDefaultRootElement());
		view.setParent(new RootView());

		return view;
	}

	public static void paintView(View view, Graphics g, Rectangle r)
	{
		Graphics copy = null;
		// Without a clip, the method paints into a clipped copy, so the caller's Graphics stays
		// unclipped afterwards; a clip set by the caller is used as given.
		if (g.getClip() == null)
		{
			g = copy = g.create();
			g.clipRect(r.x, r.y, r.width, r.height);
		}

		try
		{
			// Must precede the resize: layout measures text through the RootView container, which
			// getContainer only returns while a Graphics is set.
			setGraphics(view, g);

			// Größe zurücksetzen, damit das Layout für die neue Größe neu berechnet wird.
			view.setSize(0, 0);
			view.setSize(r.width, r.height);

			view.paint(g, r);
		}
		finally
		{
			if (copy != null)
				copy.dispose();
		}
	}

	public static void setGraphics(View view, Graphics g)
	{
		View parentView = view.getParent();
		// Only views whose parent is a RootView, as created by createView, take the Graphics; for
		// any other view the call does nothing.
		if (parentView instanceof RootView)
			((RootView) parentView).setGraphics(g);
	}

	public static File saveHTMLFile(HTMLDocumentWriter writer, String fileName, File fileChooserDir)
	{
		return saveHTMLFile(writer, fileName, fileChooserDir, true, true);
	}

	/**
	 * Returns the written file, or null when the dialog is cancelled or writing fails; a failure
	 * to open the written file still returns it.
	 */
	public static File saveHTMLFile(HTMLDocumentWriter writer, String fileName, File fileChooserDir, boolean withDialog, boolean askForImmediateDisplay)
	{
		// Dateinamen erstellen
		var fileJobName = Utilities.convertToFileName(Utilities.convertUmlaute(fileName));
		// Example: if the converted name is 'plan' it becomes 'plan.html', while 'plan.HTML' is
		// kept, since the check is case-insensitive.
		if (!fileJobName.toLowerCase().endsWith(".html"))
			fileJobName += ".html";

		var file = new File(fileChooserDir, fileJobName);

		if (withDialog)
		{
			var fc = new JFileChooser(fileChooserDir);
			fc.setDialogTitle(Util.HTML_SAVE_TITLE());
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setFileFilter(new FileFilter()
			{
				public boolean accept(File file)
				{
					var name = file.getName().toLowerCase();
					// Directories pass so the user can navigate; files pass only with a .html or
					// .htm ending, in any case.
					if (!file.isDirectory() && !name.endsWith(".html") && !name.endsWith(".htm"))
						return false;
					return true;
				}

				public String getDescription() { return Util.HTML_FILES(); }
			});

			fc.setSelectedFile(file);

			if (fc.showDialog(ApplicationFrame.getActiveFrame(), Basic.SAVE()) != JFileChooser.APPROVE_OPTION)
				return null;
			// The chosen file is used as is; no .html ending is added to a name typed in the
			// dialog.
			file = fc.getSelectedFile();
		}

		var fcw = new FileCodeWriter(file);
		fcw.setEncoding("ISO-8859-1");
		fcw.setBackupCopy(true);
		try
		{
			fcw.write(writer.getContent().toString());
			fcw.writeFile();

			if (askForImmediateDisplay && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
				if (ApplicationFrame.showConfirmDialog(Util.ASK_SHOW_FILE(), file.getName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					try
					{
						Desktop.getDesktop().open(file);
					}
					catch (IOException e)
					{
						ApplicationFrame.showError(Util.SHOW_FILE_ERROR(), e);
					}
			return file;
		}
		catch (IOException e)
		{
			ApplicationFrame.showError(Util.SAVE_FILE_ERROR(), e);
			return null;
		}
	}

	/**
	 * Parent of the root view built by createView. Of its overrides, only getContainer,
	 * getAttributes, preferenceChanged and getViewFactory answer; the others throw
	 * UnsupportedOperationException, so a view asking it for anything else fails at once.
	 */
	public static class RootView
	extends View
	{
		/**
		 * Set by setGraphics and read by the container below; while null, getContainer returns
		 * null.
		 */
		Graphics graphics;
		private final Container container = new JTextComponent()
			{
				public Graphics getGraphics() { return graphics; }
				// Measures with the set Graphics so line breaks match the paint target; without
				// one, it falls back to the component's own metrics.
				public FontMetrics getFontMetrics(Font font)
				{
					if (graphics != null)
					{
						if (font != null)
							return graphics.getFontMetrics(font);
						else
							return graphics.getFontMetrics();
					}
					else
						return super.getFontMetrics(font);
				}
				// Keine Look-and-Feel-UI installieren.
				public void updateUI() {}
				public boolean isEditable() { return false; }
			};

		public RootView()
		{
			super(null);
		}

		public void setGraphics(Graphics graphics) { this.graphics = graphics; }

		@Override
		public Container getContainer() { return graphics != null ? container : null; }
		@Override
		public AttributeSet getAttributes() { return null; }
		/**
		 * Ends change notices from child views here, since there is no host component to
		 * revalidate.
		 */
		@Override
		public void preferenceChanged(View child, boolean width, boolean height) {}
		@Override
		public float getPreferredSpan(int axis) { throw new UnsupportedOperationException(); }
		@Override
		public float getMinimumSpan(int axis) { throw new UnsupportedOperationException(); }
		@Override
		public float getMaximumSpan(int axis) { throw new UnsupportedOperationException(); }
		@Override
		public float getAlignment(int axis) { throw new UnsupportedOperationException(); }
		@Override
		public void paint(Graphics g, Shape allocation) { throw new UnsupportedOperationException(); }
		@Override
		public void setParent(View parent) { throw new UnsupportedOperationException(); }
		@Override
		public int getViewCount() { throw new UnsupportedOperationException(); }
		@Override
		public View getView(int index) { throw new UnsupportedOperationException(); }
		@Override
		public int getViewIndex(int pos, Position.Bias bias) { throw new UnsupportedOperationException(); }
		@Override
		public Shape getChildAllocation(int index, Shape allocation) { throw new UnsupportedOperationException(); }
		@Override
		public Shape modelToView(int pos, Shape allocation, Position.Bias bias) { throw new UnsupportedOperationException(); }
		@Override
		public Shape modelToView(int pos0, Position.Bias bias0, int pos1, Position.Bias bias1, Shape allocation) { throw new UnsupportedOperationException(); }
		@Override
		public int viewToModel(float x, float y, Shape allocation, Position.Bias[] bias) { throw new UnsupportedOperationException(); }
		@Override
		public int getNextVisualPositionFrom(int pos, Position.Bias bias, Shape allocation, int direction, Position.Bias[] biasRet) { throw new UnsupportedOperationException(); }
		@Override
		public void insertUpdate(DocumentEvent event, Shape allocation, ViewFactory factory) { throw new UnsupportedOperationException(); }
		@Override
		public void removeUpdate(DocumentEvent event, Shape allocation, ViewFactory factory) { throw new UnsupportedOperationException(); }
		@Override
		public void changedUpdate(DocumentEvent event, Shape allocation, ViewFactory factory) { throw new UnsupportedOperationException(); }
		@Override
		public Document getDocument() { throw new UnsupportedOperationException(); }
		@Override
		public int getStartOffset() { throw new UnsupportedOperationException(); }
		@Override
		public int getEndOffset() { throw new UnsupportedOperationException(); }
		@Override
		public Element getElement() { throw new UnsupportedOperationException(); }
		public View breakView(int axis, float len, Shape allocation) { throw new UnsupportedOperationException(); }
		@Override
		public int getResizeWeight(int axis) { throw new UnsupportedOperationException(); }
		@Override
		public void setSize(float width, float height) { throw new UnsupportedOperationException(); }

		@Override
		public ViewFactory getViewFactory() { return kit.getViewFactory(); }
	}
}
