/*
 * Draws a tree of MenuTreeElement nodes into an offscreen image and lets the user open, close and
 * select nodes with the mouse or the arrow and page keys. addLine builds the tree from rows given
 * in depth-first order and keeps every node in the tree Vector in the order it arrived. paint
 * creates the offscreen image on the first call that finds a root and a nonzero size. After that,
 * drawTree repaints the nodes into it starting from the first visible row, iTop. A click on a
 * depth-4 node builds a query URL from that node's comment and hands it to a DetailThread, while
 * the scrollbar and key handlers move iTop and iSelected, the row indexes of the top and selected
 * rows.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Vector;

public class MenuTreePanel
        extends Panel
        implements MouseListener, AdjustmentListener, KeyListener {
    /**
     * sbHoriz shifts the offscreen image sideways in paint, which draws it at minus the bar's
     * value; sbVert's value becomes iTop.
     */
    Scrollbar sbHoriz, sbVert;
    /**
     * iImage is the offscreen buffer that paint creates once and gImage draws into; the three icon
     * images are only measured here, in getDimensions.
     */
    Image doc, dir, open, iImage;
    Graphics gImage;
    /**
     * top is set to the same element as root when the first line is added.
     */
    MenuTreeElement root, selected, top;
    DetailThread Detailconnect = null;

    /**
     * Holds every element in the order addLine received it; it is searched backwards to link
     * siblings, and its first element is what the key handlers select when nothing is selected.
     */
    Vector tree;
    /**
     * Depth of the most recently added line, which addLine compares against to decide where a new
     * element attaches.
     */
    int treeDepth;
    /**
     * maxVisibleElements is how many rows fit in the panel height; iTop and iSelected are row
     * indexes, counted among the visible rows, of the first drawn row and the selected row.
     */
    int docW, docH, dirW, dirH, openW, openH, textH, textA,
            maxVisibleElements, maxElements, iHeight,
            iVisibleWidth, iWidth, iTop, iSelected;

    public Color colorSelected;
    MenuTreeApplet parent;

    public void mousePressed(MouseEvent event) {

    }

    /**
     * Finds the row under the pointer, toggles or selects it, and for a depth-4 node starts a
     * detail query; any exception, such as a comment too short for its substrings, is dropped,
     * which also skips the redraw.
     */
    public void mouseClicked(MouseEvent event) {
        try {
            if (root != null) {
                parent.init_jmpanel();
                int x = event.getX(), y = event.getY();
                boolean redraw = false;

                Point position = new Point(25, 0);
                // The horizontal scroll value is added to x so the test uses image coordinates,
                // and the Point starts at the same x of 25 that drawTree uses, so locate measures
                // rows the same way they were painted.
                PreviousElement previous = root.locate(x + sbHoriz.getValue(), y, position, iTop, new PreviousElement());
                MenuTreeElement mte = previous.mte;

                // Clicks near the node's icon toggle it, using position as left by locate: with
                // position.x 45 and openW 16, any x below 111 opens or closes a node that has
                // children.
                if (mte != null && mte.offspring != null &&
                        x < (position.x + openW + 50)) {
                    mte.open = !mte.open;
                    redraw = true;
                }

                if (selected != mte) {
                    if (selected != null) selected.selected = false;
                    selected = mte;
                    // previous.count is the number of rows walked to reach the node, so
                    // subtracting one gives the zero-based row index that the key handlers adjust.
                    iSelected = previous.count - 1;
                    if (selected != null) selected.selected = true;
                    redraw = true;
                }

                // A depth-4 node's comment is the key TreeThread built: four year characters, then
                // two each for month, day and hour, then the camera number. Month, day and hour
                // are parsed to int, so "05" goes into the query as 5.
                if (selected != null && selected.depth == 4 && (selected.offspring == null || x >= (position.x + openW))) {
                    parent.character_display("C4");
                    String year = selected.comment.substring(0, 4);
                    int month = Integer.parseInt(selected.comment.substring(4, 6));
                    int day = Integer.parseInt(selected.comment.substring(6, 8));
                    int hour = Integer.parseInt(selected.comment.substring(8, 10));
                    String CamID = selected.comment.substring(10);
                    String cmd = "http://" + parent.ServerIP + "/9CamSQL.qry?";
                    cmd = cmd.concat("SELECT distinct FileName from DiskInfo");
                    cmd = cmd.concat(" where CamID=" + CamID);
                    cmd = cmd.concat(" and Year(DateTimeBegin)='" + year + "'");
                    cmd = cmd.concat(" and Month(DateTimeBegin)='" + month + "'");
                    cmd = cmd.concat(" and Day(DateTimeBegin)='" + day + "'");
                    cmd = cmd.concat(" and Hour(DateTimeBegin)='" + hour + "'");
                    Detailconnect = new DetailThread(parent, cmd);
                    Detailconnect = null;
                } else parent.list.removeAll();
                if (redraw) {
                    // Clears the selected node's next link before redrawing.
                    if (selected != null) selected.next = null;
                    drawTree();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the vertical bar changes which rows are drawn, so it updates iTop and redraws the tree.
     * Horizontal movement just repaints, because paint reads sbHoriz's value as the image offset.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        switch (event.getAdjustmentType()) {
            case AdjustmentEvent.TRACK:
            case AdjustmentEvent.UNIT_INCREMENT:
            case AdjustmentEvent.UNIT_DECREMENT:
            case AdjustmentEvent.BLOCK_INCREMENT:
            case AdjustmentEvent.BLOCK_DECREMENT:
                if (event.getSource() == sbVert) {
                    iTop = sbVert.getValue();
                    drawTree();
                    return;
                }
                repaint();
                break;
        } // end of switch
    }

    public MenuTreePanel(MenuTreeApplet parent, Image doc, Image dir, Image open) {
        iImage = null;
        gImage = null;
        tree = new Vector();
        treeDepth = 0;

        this.parent = parent;
        // With no layout manager, the scrollbars keep the positions given to them in setBounds.
        setLayout(null);
        this.doc = doc;
        this.dir = dir;
        this.open = open;
        sbHoriz = new Scrollbar(Scrollbar.HORIZONTAL);
        add(sbHoriz);
        sbVert = new Scrollbar(Scrollbar.VERTICAL);
        add(sbVert);
        addMouseListener(this);
        sbHoriz.addAdjustmentListener(this);
        sbVert.addAdjustmentListener(this);
        colorSelected = new Color(0, 64, 128);
        addKeyListener(this);
    }

    public void mouseReleased(MouseEvent param) {
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Up and Down follow the previous and next links one row and shift iTop by one to keep the
     * selection visible. For example, with 10 visible rows and iTop 0, moving down to row 10 makes
     * iTop 1. Page keys move up to maxVisibleElements rows. With nothing selected, any of these
     * keys selects the tree's first element, which throws if the tree is empty.
     */
    public void keyPressed(KeyEvent event) {
        int key = event.getKeyCode();

        switch (key) {
            case KeyEvent.VK_UP:
                if (selected != null) {
                    if (selected.previous != null) {
                        selected.selected = false;
                        selected = selected.previous;
                        iSelected--;
                        // Scrolls up one row when the selection moves above the first visible row.
                        if (iSelected < iTop) iTop--;
                    }
                } else selected = (MenuTreeElement) tree.firstElement();
                selected.selected = true;
                drawTree();
                return;
            case KeyEvent.VK_DOWN:
                if (selected != null) {
                    if (selected.next != null) {
                        selected.selected = false;
                        selected = selected.next;
                        iSelected++;
                        // Scrolls down one row when the selection moves past the last visible row,
                        // which is iTop + maxVisibleElements - 1.
                        if (iSelected > iTop + maxVisibleElements - 1) iTop++;
                    }
                } else selected = (MenuTreeElement) tree.firstElement();
                selected.selected = true;
                drawTree();
                return;
            case KeyEvent.VK_RIGHT:
                // Right only opens a closed node that has children, and Left closes an open node
                // and clears its next link; otherwise the key falls through without a redraw.
                if (selected != null && !selected.open && selected.offspring != null) {
                    selected.open = true;
                    drawTree();
                    return;
                }
                break;
            case KeyEvent.VK_LEFT:
                if (selected != null && selected.open) {
                    selected.open = false;
                    selected.next = null;
                    drawTree();
                    return;
                }
                break;
            case KeyEvent.VK_PAGE_UP:
                if (selected != null) {
                    if (selected.previous != null) {
                        int i = 0;
                        selected.selected = false;
                        // Stops at row 0 or at the start of the list, even if fewer than a page of
                        // rows were passed.
                        while (selected.previous != null && iSelected > 0 && i < maxVisibleElements) {
                            iSelected--;
                            i++;
                            selected = selected.previous;
                        }
                        while (iSelected < iTop) iTop--;
                    }
                } else selected = (MenuTreeElement) tree.firstElement();
                selected.selected = true;
                drawTree();
                return;
            case KeyEvent.VK_PAGE_DOWN:
                if (selected != null) {
                    if (selected.next != null) {
                        int i = 0;
                        selected.selected = false;
                        while (selected.next != null && i < maxVisibleElements) {
                            iSelected++;
                            i++;
                            selected = selected.next;
                        }
                        // Scrolls forward just far enough that the new selection is on the last
                        // visible row or above it.
                        while (iSelected > iTop + maxVisibleElements - 1)
                            iTop++;
                    }
                } else selected = (MenuTreeElement) tree.firstElement();
                selected.selected = true;
                drawTree();
                return;
            case KeyEvent.VK_ENTER:
                if (selected != null) {
                    return;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        int h, w;
        // The buffer is built only once, after the root exists and the panel has a size; later
        // calls just copy it to the screen.
        if (iImage == null && root != null && getSize().height != 0 && getSize().width != 0) {
            getDimensions();
            h = getSize().height;
            w = getSize().width;
            // Example: if the widest row measures 300, iWidth is 320. In a 400-wide panel, the
            // horizontal bar is removed and the image uses the full height.
            iWidth = root.getMaxWidth(0) + 20;
            if (iWidth < w) {
                remove(sbHoriz);
                iHeight = h;
            } else {
                // The bar spans 0 to iWidth with a visible amount of w, so its value is the left
                // edge of the shown part of the image.
                sbHoriz.setValues(0, w, 0, iWidth);
                iHeight = h - sbHoriz.getPreferredSize().height;
            }
            iVisibleWidth = w - sbVert.getPreferredSize().width;
            iImage = createImage(iWidth, iHeight);
            gImage = iImage.getGraphics();
            drawTree();
        }
        // Fills the strip below the image, draws the image shifted left by the scroll value, then
        // draws a black line along the image's bottom edge.
        g.setColor(Color.lightGray);
        h = sbHoriz.getPreferredSize().height;
        g.fillRect(0, iHeight, getSize().width, h);
        g.drawImage(iImage, -sbHoriz.getValue(), 0, this);
        g.setColor(Color.black);
        g.drawLine(0, iHeight, getSize().width, iHeight);
    }

    public URL currentURL() {
        return selected == null ? null : selected.url;
    }

    /**
     * Closes any running detail query; the flag argument is not used here.
     */
    public void close(boolean flag) {
        try {
            if (Detailconnect != null) Detailconnect.close(false);
            Detailconnect = null;
        } catch (Exception exception) {
        }
    }

    /**
     * Rows must arrive in depth-first order, with the first at depth 0 and each later row at most
     * one level deeper than the one before. In every branch, el.parent is set to the last element
     * added before it.
     */
    public void addLine(int depth, URL url, String label, String CamID) {
        MenuTreeElement el = new MenuTreeElement(depth, url, label, CamID, this);
        if (root == null) {
            // The first line becomes the root, so it must be at depth 0.
            if (depth != 0) throw new RuntimeException("Initial depth non-zero.");
            top = root = el;
            tree.addElement(el);
            return;
        }
        // At the same depth, the new element becomes the sibling of the element just added.
        if (depth == treeDepth) {
            ((MenuTreeElement) tree.lastElement()).sibling = el;
            el.parent = (MenuTreeElement) tree.lastElement();
            tree.addElement(el);
        } else if (depth > treeDepth) {
            // Going deeper by more than one level at once has no element to attach to, so it is
            // rejected.
            if (depth > treeDepth + 1)
                throw new RuntimeException("Depth change error: " + label);
            ((MenuTreeElement) tree.lastElement()).offspring = el;
            el.parent = (MenuTreeElement) tree.lastElement();
            tree.addElement(el);
        } else if (depth < treeDepth) {
            // Going shallower means walking back to the last non-root element at the same depth
            // and linking the new element as its sibling. For example, in depths 0,1,2,3,4,4,2,
            // the last 2 follows the earlier depth-2 element.
            int i = tree.size() - 1;
            while (((MenuTreeElement) tree.elementAt(i)).depth != depth ||
                    ((MenuTreeElement) tree.elementAt(i)) == root) i--;
            ((MenuTreeElement) tree.elementAt(i)).sibling = el;
            el.parent = (MenuTreeElement) tree.lastElement();
            tree.addElement(el);
        }
        treeDepth = depth;
    }

    public void mouseEntered(MouseEvent param) {
    }

    public void mouseExited(MouseEvent param) {
    }

    public void keyReleased(KeyEvent event) {
    }

    /**
     * Clears the buffer and sets the vertical bar to value iTop, with visible amount
     * maxVisibleElements and maximum node count + 10. It then paints the nodes from row iTop.
     * repaint runs even before the buffer exists.
     */
    public void drawTree() {
        if (root != null && gImage != null) {
            gImage.setColor(Color.white);
            gImage.fillRect(0, 0, iWidth, iHeight);
            gImage.setColor(Color.black);
            sbVert.setValues(iTop, maxVisibleElements, 0, root.getCount() + 10);
            root.paint(gImage, 10, 0, new Point(25, 0), iTop, new PreviousElement());
        }
        repaint();
    }

    /**
     * Calls paint directly rather than AWT's default update, which clears the background first, so
     * the buffered image is copied without a blank frame in between.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Row height is the largest of the three icon heights and the text height, plus one pixel.
     * Example: icons 16 high and text 15 high in a panel 340 high give 340 / 17 = 20 visible rows.
     */
    void getDimensions() {
        docW = doc.getWidth(this);
        docH = doc.getHeight(this);
        dirW = dir.getWidth(this);
        dirH = dir.getHeight(this);
        openW = open.getWidth(this);
        openH = open.getHeight(this);
        textH = getFontMetrics(getFont()).getHeight();
        textA = getFontMetrics(getFont()).getAscent();
        int iconH = docH;
        if (iconH < dirH) iconH = dirH;
        if (iconH < openH) iconH = openH;
        if (iconH < textH) iconH = textH;
        maxVisibleElements = getSize().height / (iconH + 1);
        maxElements = root.getCount();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Reserves a strip at the bottom for the horizontal bar and one on the right for the
        // vertical bar; paint may later change iHeight when it removes the horizontal bar.
        iHeight = h - sbHoriz.getPreferredSize().height;
        iVisibleWidth = w - sbVert.getPreferredSize().width;
        sbHoriz.setBounds(0, iHeight,
                iVisibleWidth,
                sbHoriz.getPreferredSize().height);
        sbVert.setBounds(iVisibleWidth, 0,
                sbVert.getPreferredSize().width, iHeight);
    }
}
