// Stand-in for Visual J++'s com.ms.wfc.ui.ListView (WFC) in report view: a JTable with the given columns,
// optionally sorted ascending on the first column.
package com.ms.wfc.ui;

import java.util.Vector;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class ListView extends Control {
  private final DefaultTableModel model = new DefaultTableModel() {
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  private final Vector items = new Vector();
  private int sorting;

  public ListView() {
    super(new JScrollPane(new JTable()));
    inner = (JTable)((JScrollPane)comp).getViewport().getView();
    inner.setFont(DEFAULT_FONT);
    table().setModel(model);
    table().setShowGrid(false);
  }

  private JTable table() {
    return (JTable)inner;
  }

  public void setColumns(ColumnHeader[] columns) {
    Vector names = new Vector();
    for (int i = 0; i < columns.length; i++) names.addElement(columns[i].text);
    model.setColumnIdentifiers(names);
    for (int i = 0; i < columns.length; i++) table().getColumnModel().getColumn(i).setPreferredWidth(columns[i].width);
    sort();
  }

  /** 1 = report view, the only one used. */
  public void setView(int view) {
  }

  /** 0 none, 1 ascending, 2 descending, on the first column (applied once the columns exist). */
  public void setSorting(int sorting) {
    this.sorting = sorting;
    sort();
  }

  private void sort() {
    if (sorting == 0 || model.getColumnCount() == 0) {
      table().setRowSorter(null);
      return;
    }
    TableRowSorter sorter = new TableRowSorter(model);
    Vector keys = new Vector();
    keys.addElement(new RowSorter.SortKey(0, sorting == 1 ? SortOrder.ASCENDING : SortOrder.DESCENDING));
    sorter.setSortKeys(keys);
    table().setRowSorter(sorter);
  }

  public void setMultiSelect(boolean multi) {
    table().setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * Ignored: a JTable row is always selected whole, as if full-row select were on.
   */
  public void setFullRowSelect(boolean value) {
  }

  /**
   * Ignored: the selection stays drawn when focus leaves.
   */
  public void setHideSelection(boolean value) {
  }

  public void setBorderStyle(int style) {
  }

  public void addItem(ListItem item) {
    Vector row = new Vector();
    row.addElement(item.getText());
    for (int i = 0; i < item.subItems.length; i++) row.addElement(item.subItems[i]);
    items.addElement(item);
    model.addRow(row);
  }

  public ListItem[] getSelectedItems() {
    int[] rows = table().getSelectedRows();
    ListItem[] result = new ListItem[rows.length];
    for (int i = 0; i < rows.length; i++) result[i] = (ListItem)items.elementAt(table().convertRowIndexToModel(rows[i]));
    return result;
  }
}
