/*
 * Paints its image centred: a 16-pixel-wide image in a 40-pixel button starts at x = 12, and a
 * null image paints nothing.
 */
import java.awt.Button;
import java.awt.Graphics;
import java.awt.Image;

public class ImageButton extends Button {
    Image image;

    public ImageButton(Image image) {
        this.image = image;
    }

    public void paint(Graphics g) {
        if (image != null) {
            int w = image.getWidth(this), h = image.getHeight(this);
            g.drawImage(image, (getSize().width - w) / 2, (getSize().height - h) / 2, this);
        }
    }
}
