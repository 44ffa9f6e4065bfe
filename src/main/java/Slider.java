/*
 * A horizontal scrollbar in a panel that passes each position change to the applet's jmpanel
 * through positionDragged, if that panel exists. setMaximum and setValue let the applet move the
 * bar from code, and in AWT such changes do not fire the adjustment listener.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class Slider extends Panel implements AdjustmentListener {
    private Scrollbar scrollbar;
    private TextField textfield;
    private ScrollbarPanel scrollbarPanel;
    private int preferredWidth = 250;
    MenuTreeApplet parent;

    private GridBagLayout gridBagLayoutS = new GridBagLayout();
    GridBagConstraints cs = new GridBagConstraints();

    public Slider(MenuTreeApplet parent, int min, int max, int volume, int margin) {
        try {
            this.parent = parent;
            setLayout(gridBagLayoutS);
            // A Scrollbar's value can only reach maximum minus its visible amount, and the visible
            // amount here is margin. Adding margin keeps the caller's max reachable: with max 100
            // and margin 10, the maximum becomes 110 and the value still goes up to 100.
            max += margin;

            scrollbar = new Scrollbar(Scrollbar.HORIZONTAL, volume, margin, min, max);
            scrollbar.addAdjustmentListener(this);
            scrollbarPanel = new ScrollbarPanel(0);
            scrollbarPanel.setLayout(gridBagLayoutS);
            scrollbarPanel.setBackground(Color.black);

            // The scrollbar goes in cell 0,0 with 200 pixels of extra width; the shared
            // constraints object has every field set again before scrollbarPanel is placed in the
            // same cell.
            cs.ipady = 0;
            cs.ipadx = 200;
            cs.weightx = 0.0;
            cs.weighty = 0.0;
            cs.gridwidth = 1;
            cs.gridheight = 1;
            cs.gridy = 0;
            cs.gridx = 0;
            gridBagLayoutS.setConstraints(scrollbar, cs);
            add(scrollbar);

            cs.ipady = 0;
            cs.ipadx = 0;
            cs.weightx = 0.0;
            cs.weighty = 0.0;
            cs.gridwidth = 1;
            cs.gridheight = 1;
            cs.gridy = 0;
            cs.gridx = 0;
            gridBagLayoutS.setConstraints(scrollbarPanel, cs);
            add(scrollbarPanel);
        }
        catch (Exception e) {}
    }

    /**
     * Sends the bar's current value to jmpanel; errors such as a missing parent are dropped.
     */
    public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
        try {
            int i = scrollbar.getValue();

            scrollbar.setValue(i);
            if (parent.jmpanel != null) parent.jmpanel.positionDragged(i);
        }
        catch (Exception ex) {}
    }

    public void setMaximum(int maximum) {
        try {
            scrollbar.setMaximum(maximum);
        }
        catch (Exception ex) {}
    }

    public void setValue(int i) {
        try {
            scrollbar.setValue(i);
        }
        catch (Exception ex) {}
    }

}
