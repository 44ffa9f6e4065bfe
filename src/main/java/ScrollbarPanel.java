/*
 * A BorderLayout panel whose insets give equal top and bottom margins and no side margins, with
 * getMargins returning that margin.
 */
import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Panel;

public class ScrollbarPanel extends Panel {
    private Insets insets;

    public ScrollbarPanel(int margin) {
        setLayout(new BorderLayout());
        setMargins(margin);
    }

    public Insets insets() {
        return insets;
    }

    public int getMargins() {
        return insets.top;
    }

    public void setMargins(int margin) {
        insets = new Insets(margin, 0, margin, 0);
    }
}
