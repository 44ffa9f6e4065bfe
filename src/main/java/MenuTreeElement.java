import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

public class MenuTreeElement {
    static final int INDENT = 16;

    int depth;
    URL url;
    String label;
    String comment;
    MenuTreePanel panel;
    MenuTreeElement parent, sibling, offspring, previous, next;
    boolean open = false;
    boolean selected = false;

    public MenuTreeElement(int depth, URL url, String label, String comment, MenuTreePanel panel) {
        this.depth = depth;
        this.url = url;
        this.label = label;
        this.comment = comment;
        this.panel = panel;
    }

    private Image icon() {
        return offspring == null ? panel.doc : (open ? panel.open : panel.dir);
    }

    int rowHeight() {
        return Math.max(Math.max(panel.docH, panel.dirH), Math.max(panel.openH, panel.textH)) + 1;
    }

    // Draws this row and the rows below it that are shown, from row "top" down,
    // x pixels between icon and label, and links previous and next in that order.
    public void paint(Graphics g, int x, int y, Point position, int top, PreviousElement previous) {
        previous.count++;
        this.previous = previous.mte;
        if (previous.mte != null) previous.mte.next = this;
        next = null;
        previous.mte = this;

        int rowH = rowHeight(), row = previous.count - 1 - top;
        if (row >= 0) {
            Image icon = icon();
            int ix = position.x + depth * INDENT, iy = y + row * rowH;
            int tx = ix + icon.getWidth(panel) + x;
            g.setFont(panel.getFont());
            if (selected) {
                g.setColor(panel.colorSelected);
                g.fillRect(tx - 2, iy, g.getFontMetrics().stringWidth(label) + 4, rowH);
                g.setColor(Color.white);
            } else g.setColor(Color.black);
            g.drawImage(icon, ix, iy + (rowH - icon.getHeight(panel)) / 2, panel);
            g.drawString(label, tx, iy + (rowH - panel.textH) / 2 + panel.textA);
        }
        for (MenuTreeElement e = open ? offspring : null; e != null; e = e.sibling)
            e.paint(g, x, y, position, top, previous);
    }

    // Finds the row shown at y; previous.mte is null where there is none.
    public PreviousElement locate(int x, int y, Point position, int top, PreviousElement previous) {
        previous.count++;
        if (previous.count - 1 == top + y / rowHeight()) {
            previous.mte = this;
            position.x += depth * INDENT;
            return previous;
        }
        for (MenuTreeElement e = open ? offspring : null; e != null && previous.mte == null; e = e.sibling)
            e.locate(x, y, position, top, previous);
        return previous;
    }

    public int getCount() {
        int count = 1;
        for (MenuTreeElement e = open ? offspring : null; e != null; e = e.sibling)
            count += e.getCount();
        return count;
    }

    // The widest row of this element and all below it, open or not, as paint draws it
    // from MenuTreePanel.drawTree (rows from x = 25, 10 pixels between icon and label).
    public int getMaxWidth(int max) {
        int width = 25 + depth * INDENT + icon().getWidth(panel) + 10
                + panel.getFontMetrics(panel.getFont()).stringWidth(label);
        for (MenuTreeElement e = offspring; e != null; e = e.sibling)
            width = e.getMaxWidth(width);
        return Math.max(max, width);
    }
}
