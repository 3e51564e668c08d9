/*
 * Lets the user pick a club from a tree rooted at club 0, with an optional preselection, and hands
 * the choice back through selectDBVClub. The constructor builds the whole dialog and ends with
 * showCentered; accept stores the chosen club in dbvClub and Cancel clears it, and selectDBVClub
 * reads that field once the constructor returns. Tree nodes wrap clubs and fetch their subclubs
 * from DBVClub lazily, the first time the JTree asks about children.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DBVClubDialog extends CenteredDialog
{
  private DBVClub dbvClub;

  private final DBVClubTreeNode root;
  private final JTree clubTree;
  
  private DBVClubDialog(Integer vorauswahl)
  {
    super("Verbands-/Clubauswahl");

    setAutoResizing(true);
    setLayout(new BorderLayout());
    
    DBVClub dbv = DBVClub.get(0);
    
    // Club 0 missing means the registry could not be loaded; the exception is caught in
    // selectDBVClub and shown as an error.
    if (dbv == null)
      throw new IllegalStateException();
    
    root = new DBVClubTreeNode(null, dbv);
    
    clubTree = new JTree(root);
    ((DefaultTreeSelectionModel)clubTree.getSelectionModel()).setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    clubTree.setVisibleRowCount(30);
    clubTree.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // A left-button double-click accepts the current selection just like OK.
        if ((e.getClickCount() > 1) && (e.getButton() == MouseEvent.BUTTON1))
          accept();
      }
    });
    
    // Preselection is best effort: an unknown number, or a club whose chain of parents does not
    // reach root, selects nothing.
    DBVClub club = (vorauswahl != null) ? DBVClub.get(vorauswahl) : null;
    
    if (club != null)
    {
      TreePath path = pathTo(club);
      if (path != null)
        clubTree.setSelectionPath(path);
    }
    
    add(Utilities.createScrollPane(clubTree), BorderLayout.CENTER);
    
    ButtonPanel buttonPanel = new ButtonPanel();
    
    JButton okButton = new JButton(new AbstractAction("OK")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        DBVClubDialog.this.accept();
      }
    });
    buttonPanel.add(okButton);

    JButton cancelButton = new JButton(new AbstractAction("Abbrechen")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dbvClub = null;
        dispose();
      }
    });
    buttonPanel.add(cancelButton);
    
    add(buttonPanel, BorderLayout.SOUTH);
    
    showCentered(clubTree);
  }
  
  private void accept()
  {
    // No selection yields null, the same result as Cancel.
    TreePath path = clubTree.getSelectionPath();
    
    if (path != null)
    {
      DBVClubTreeNode node = (DBVClubTreeNode)path.getLastPathComponent();
      dbvClub = node.dbvClub;
    }
    else
      dbvClub = null;
    
    dispose();
  }
  
  private TreePath pathTo(DBVClub club)
  {
    // Builds the path recursively from the root down: the parent's path is resolved first, then
    // the child node holding club is appended. Only root itself ends the recursion with a path;
    // any other club without a parent gives null.
    if (club.getVerband() != null)
    {
      TreePath path = pathTo(club.getVerband());
      
      if (path != null)
      {
        DBVClubTreeNode node = (DBVClubTreeNode)path.getLastPathComponent();
        int index = node.getIndex(club);
        DBVClubTreeNode subNode = (DBVClubTreeNode)node.getChildAt(index);
        return path.pathByAddingChild(subNode);
      }
      else
        return null;
    }
    else
    {
      if (club.equals(root.dbvClub))
        return new TreePath(root);
      
      return null;
    }
  }
  
  public static DBVClub selectDBVClub(Integer clubNr)
  {
    try
    {
      DBVClubDialog dialog = new DBVClubDialog(clubNr);
      return dialog.dbvClub;
    }
    catch (IllegalStateException ise)
    {
      PelmeTra.showError("Die Liste der Clubs kann nicht geladen werden.");
      return null;
    }
  }
  
  /**
   * Adapts a DBVClub to TreeNode. Children are created once, on the first call that needs them, in
   * the registry's order, and then cached, so clubs loaded afterwards do not appear under a node
   * already queried.
   */
  private static class DBVClubTreeNode implements TreeNode
  {
    private final DBVClub dbvClub;
    private final DBVClubTreeNode parent;
    
    private Vector<DBVClubTreeNode> children;
    
    public DBVClubTreeNode(DBVClubTreeNode parent, DBVClub dbvClub)
    {
      this.parent = parent;
      this.dbvClub = dbvClub;
    }
    
    private void initChildren()
    {
      if (children == null)
        children = dbvClub.getSubclubs().stream().map(club -> new DBVClubTreeNode(this, club)).collect(Collectors.toCollection(Vector::new));
    }
    
    @Override
    public TreeNode getChildAt(int childIndex)
    {
      initChildren();
      
      return children.get(childIndex);
    }

    @Override
    public int getChildCount()
    {
      initChildren();
      
      return children.size();
    }

    @Override
    public TreeNode getParent()
    {
      return parent;
    }

    @Override
    public int getIndex(TreeNode node)
    {
      initChildren();
      
      // indexOf relies on equals, which the node does not override, so only the very child
      // instances of this node are found; others give -1.
      return children.indexOf(node);
    }
    
    public int getIndex(DBVClub club)
    {
      initChildren();
      
      // Matches by wrapped club rather than node instance; returns -1 when no child holds club.
      return IntStream.range(0, children.size()).filter(i -> children.get(i).dbvClub.equals(club)).findFirst().orElse(-1);
    }
    
    @Override
    public boolean getAllowsChildren()
    {
      // Allowing children only to non-leaf nodes makes clubs without subclubs render as leaves;
      // isLeaf loads the children, so this triggers a registry scan.
      return !isLeaf();
    }

    @Override
    public boolean isLeaf()
    {
      initChildren();
      
      return children.isEmpty();
    }
    
    @Override
    public Enumeration<DBVClubTreeNode> children()
    {
      initChildren();
      
      return children.elements();
    }
    
    @Override
    public String toString()
    {
      return dbvClub.toString();
    }
  }
}
