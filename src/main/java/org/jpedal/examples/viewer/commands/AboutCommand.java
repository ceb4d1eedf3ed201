/*
 * Builds and shows an About dialog when called with no arguments. execute forwards to buildPanel,
 * which stacks two text rows above a bevelled image and passes the finished panel to the PopupHost
 * as a plain-message popup. The dialog's text, its image resource path and its title all come from
 * the strings array. The static initializer fills that array once, when the class loads, so it is
 * ready before any call reads it.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jpedal.gui.PopupHost;

public class AboutCommand {
    /**
     * Set only by the static block. buildPanel reads index 0 as the popup title, 1 as the header
     * text, 2 as the image resource path and 3 as the text of the clickable second row.
     */
    private static final String[] strings;

    public static void execute(final Object[] args, final PopupHost commonValues) {

        // Any non-null args, even an empty array, makes the call do nothing.
        if (args == null) {
            buildPanel(commonValues);
        }
    }

    public static void buildPanel(final PopupHost commonValues) {

        // Created first because the LinkLabelListener below receives this panel before anything
        // has been added to it.
        final JPanel about = new JPanel();

        final JPanel abHeader = new JPanel();
        abHeader.setLayout(new BoxLayout(abHeader, BoxLayout.Y_AXIS));

        final JPanel inner = new JPanel();
        inner.setLayout(new BoxLayout(inner, BoxLayout.X_AXIS));
        inner.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final JLabel label = new JLabel(AboutCommand.strings[1]);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        inner.add(label);
        // Trailing glue takes up the spare width, so the left-aligned label stays at the left edge
        // of the row.
        inner.add(Box.createHorizontalGlue());
        abHeader.add(inner);

        final JPanel inner1 = new JPanel();
        inner1.setLayout(new BoxLayout(inner1, BoxLayout.X_AXIS));
        // Glue on both sides of label1 centres it in its row.
        inner1.add(Box.createHorizontalGlue());
        inner1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final JLabel label1 = new JLabel(AboutCommand.strings[3]);
        label1.setAlignmentX(Component.LEFT_ALIGNMENT);
        label1.setForeground(Color.blue);
        label1.setHorizontalAlignment(SwingConstants.CENTER);
        // Mouse events on this blue row go to a LinkLabelListener built from the outer panel and
        // this label.
        label1.addMouseListener(new LinkLabelListener(about, label1));

        inner1.add(label1);
        inner1.add(Box.createHorizontalGlue());

        abHeader.add(inner1);

        final URL aboutURL = AboutCommand.class.getClass().getResource(AboutCommand.strings[2]);
        // If the resource cannot be found, the label gets a 1×1 transparent ARGB image instead, so
        // the dialog still opens with an empty image area rather than failing.
        final ImageIcon about_image = aboutURL == null ? new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)) : new ImageIcon(aboutURL);
        final JLabel abImage = new JLabel(about_image);
        abImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        final JPanel abBody = new JPanel();
        abBody.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        abBody.setLayout(new BoxLayout(abBody, BoxLayout.X_AXIS));
        abBody.add(Box.createHorizontalGlue());
        abBody.add(abImage);
        abBody.add(Box.createHorizontalGlue());

        about.setLayout(new BoxLayout(about, BoxLayout.Y_AXIS));
        about.add(abHeader);
        about.add(abBody);

        // PLAIN_MESSAGE shows the popup without a standard icon.
        commonValues.showPopup(about, AboutCommand.strings[0], JOptionPane.PLAIN_MESSAGE);
    }

    static {
        final String[] s = new String[4];
        final String[] encoded = {"", "", "", ""};

        for (int n = 0; n < encoded.length; n++) {
            final char[] array = encoded[n].toCharArray();
            int i = 0;

            // each character is XORed with a key chosen by its position
            while (i < array.length) {
                final char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = '0';
                        break;
                    }
                    case 1: {
                        c2 = '/';
                        break;
                    }
                    case 2: {
                        c2 = 't';
                        break;
                    }
                    case 3: {
                        c2 = '@';
                        break;
                    }
                    default: {
                        c2 = '@';
                        break;
                    }
                }
                array[i] = (char) (array[i] ^ c2);
                i++;
            }

            // intern returns the pooled canonical instance of the decoded text, so equal strings
            // share one object.
            s[n] = new String(array).intern();
        }
        strings = s;
    }
}
