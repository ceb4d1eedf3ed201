package org.jpedal.examples.viewer.objects;

import org.jpedal.examples.viewer.gui.ViewerGui;
import org.jpedal.examples.viewer.gui.swing.DialogSupport;
import org.jpedal.examples.viewer.gui.swing.SwingDialog;
import org.jpedal.external.Hook;
import org.jpedal.io.DocumentReader;

/**
 * allows external access to internal viewer objects
 */
public class ObjectStore implements org.jpedal.external.ObjectAccess{

    /**access to handler methods*/
    org.jpedal.external.ExternalHandler handler;
    
    /**access to hook methods*/
    private Hook hook;

    /**access to viewer*/
    private ViewerGui viewer;

    /**access to reader*/
    private DocumentReader reader;

    /**
     * return object of type specified by objectType
     * @param objectType - id of the object wanted
     * @return the object requested
     */
    @Override
    public Object getObject(final int objectType){

        switch(objectType){

            case 33: //viewer

                return this.viewer;

            case 25: //handler

                return this.handler;

            case 32: //reader

                return this.reader;

            case 30: //hook

                return hook;

            default:
                throw new IllegalArgumentException(strings[0]+ objectType);
        }
    }

    /**
     * set links to objects by id
     * @param newObject - new object
     * @param objectType - id of the object to set
     */
    @Override
    public void setObject(final Object newObject, final int objectType){

        switch(objectType){

            case 33: //viewer
                this.viewer = (ViewerGui)newObject;
                break;

            case 32: //reader
               if(newObject instanceof DocumentReader)
                    this.reader = (DocumentReader)newObject;
                break;

            case 25: //handler
                this.handler = (org.jpedal.external.ExternalHandler)newObject;
                break;

            case 30: //hook
                if(newObject instanceof Hook)
                     this.hook = (Hook)newObject;
                 break;

            case 26: //dialog
                   DialogSupport.setDialog(((SwingDialog)newObject));
                   break;

            default:
                throw new IllegalArgumentException(strings[1]+ objectType);
        }
    }

    private static final String[] strings;
    
    static {
        final String[] encoded = {"", ""};

        final String[] strs = new String[encoded.length];
        
        for(int iii=0; iii<encoded.length; iii++){

            final char[] string = encoded[iii].toCharArray();

            //each char is xored with one of five keys in turn
            for (int ii = 0; ii < string.length; ++ii) {
                char letter = string[ii];

                switch (ii % 5) {
                    case 0:
                        letter ^= 21;
                        break;
                    case 1:
                        letter ^= 5;
                        break;
                    case 2:
                        letter ^= 77;
                        break;
                    case 3:
                        letter ^= 105;
                        break;
                    default:
                        letter ^= 65;
                        break;
                }

                string[ii] = letter;
            }

            strs[iii] = new String(string).intern();
        }
        strings=strs;
        }
}
