package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.PdfDecoder2;
import org.jpedal.PageView;
import org.jpedal.exception.PdfException;
import org.jpedal.examples.viewer.gui.popups.PrintSettings;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.jpedal.gui.PopupHost;
import org.jpedal.utils.Messages;

/**
 * PrintManager is a small class that
 * handles all the printing in the viewer
 *
 */

public class PrintManager implements PrintHandler{
     private boolean ready;
     private PrinterJob printerJob;
     
     public static boolean showErrorDialog=true;
     
     int pageStart=1, pageEnd=1;
     
     PrintSettings printOptions;
     
     //8 prints every page, 16 odd pages only, 32 even pages only
     int duplexMode=8;
	
     
	private boolean cancelled; 
     
	public int copies=1;
	
    public int getCopies(){
    	return this.copies;	
    }
	/**
     * Handles the printing of the PDF
     */
     @Override
     public void print(final PdfDecoder2 decoder_p, final PopupHost parent_p, final String printerFilter, final String printerName){

     final String pdfFilename = decoder_p.getFileName();

     activeJobs++;

     printOptions =(PrintSettingsPanel) parent_p.showPrintDialog(PrintManager.listPrinters(printerFilter),printerName);

     /**
      * print in background
      */
     final Thread background=new PrintThread(this,pdfFilename, parent_p);
     background.setDaemon(true);
     background.start();

     }
     
     /**
      * Printing directly to the preferred printer
      * @param decoder_p page view to print
      * @param parent_p PopupHost
      * @param page_p Int
      */
     void printPages(final PageView decoder_p, final PopupHost parent_p, int page_p) throws Exception {
    	 
    	 // Set the pdf to be the correct page
    	 decoder_p.setPage(page_p);
    	 decoder_p.decodePage();
    	 decoder_p.updatePage(page_p);
    	 
    	 // Search the printer's supported papers for the one which matches the preferred paper size
    	 final Printer p=printerJob.getPrinter();
    	 final Iterator i=p.getPrinterAttributes().getSupportedPapers().iterator();
    	 Paper bestFitPaper = p.getDefaultPageLayout().getPaper();
    	 
    	 double width = printOptions.getSelectedPaper().getWidth();
    	 double height = printOptions.getSelectedPaper().getHeight();
    	 if(printOptions.isPaperSizeFromPdf()){
    		width = decoder_p.getPdfObjects().getPageWidth(page_p);
    		height = decoder_p.getPdfObjects().getPageHeight(page_p); 
    	 } 
    	 //height and width of system most suitable paper
         while (i.hasNext()) {
             //go through all the possible sizes
             final Paper testPaper = (Paper) i.next();

             // check which one is best fit within set margins
             if (Math.abs(width - testPaper.getWidth()) < Math.abs(width - bestFitPaper.getWidth()) &&
                     Math.abs(height - testPaper.getHeight()) < Math.abs(height - bestFitPaper.getHeight())) {
                 bestFitPaper = testPaper;
             }
         }
         
         final float[] margins = ((PrintSettingsPanel)printOptions).getMargins();
         
         //set margins
         final PageLayout pl = p.createPageLayout(bestFitPaper, PageOrientation.PORTRAIT, margins[0], margins[1], margins[2], margins[3]);

         // the page at its print scaling, so rotating and centring go by the size it prints at
         scalePage(decoder_p, pl, page_p);
         decoder_p.decodePage();
         decoder_p.updatePage(page_p);
    	 
    	 //page rotation
    	 boolean rotatePage = false;
    	 if(printOptions.isAutoRotateAndCenter())
    		 if((decoder_p.getBoundsInParent().getWidth() > decoder_p.getBoundsInParent().getHeight())
    				 != (bestFitPaper.getWidth() > bestFitPaper.getHeight())){
    			 rotatePage = true;
    		 } 
    	 
    	 
    	 double centerX = 0;
    	 double centerY = 0;

    	 if(printOptions.isAutoRotateAndCenter()){
    		 //position image to center
    		 centerX = decoder_p.getBoundsInParent().getWidth()/2;
    		 centerY = decoder_p.getBoundsInParent().getHeight()/2;
    	 }

    	 if(printOptions.isAutoRotateAndCenter()){
    		 // Add a translate transform to centre the image and the page rotation if required
    		 decoder_p.getTransforms().add(new Translate((pl.getPrintableWidth() - decoder_p.getBoundsInParent().getWidth())/2, (pl.getPrintableHeight() - decoder_p.getBoundsInParent().getHeight())/2));

    		 if(rotatePage == true){
    			 decoder_p.getTransforms().add(new Rotate(90, centerX, centerY));
    		 }
    	 }

    	 printerJob.getJobSettings().setPageLayout(pl);

    	 if(printOptions.isReversed()){
    		 int old = pageEnd;
    		 pageEnd = pageStart;
    		 pageStart = old;
    	 }

    	 // Print it
    	 if(printerJob!=null){
    		 for(int x=printOptions.getCopies();x>0;--x){ //number of copies
    			 int count = pageStart;
    			 while(count != pageEnd){
    				 if((duplexMode == 8) ||
    						 (duplexMode==16 && count%2==1) ||
    						 (duplexMode==32 && count%2==0)){
    					 scalePage(decoder_p, pl, count);
    					 decoder_p.setPage(count);
    					 decoder_p.decodePage();
    					 decoder_p.updatePage(count);
    					 printerJob.printPage(decoder_p.getPrintedPage());
    				 }

    				 if(printOptions.isReversed()){
    					 count--;
    				 }else{
    					 count++;
    				 }
    			 }

    			 if((duplexMode==8) ||
    					 (duplexMode==16 && count%2==1) ||
    					 (duplexMode==32 && count%2==0)){
    					 scalePage(decoder_p, pl, count);
    					 decoder_p.setPage(count);
    					 decoder_p.decodePage();
    					 decoder_p.updatePage(count);
    					 printerJob.printPage(decoder_p.getPrintedPage());
    			 }
    		 }
    		 printerJob.endJob();

    	 }

         if(!cancelled && showErrorDialog)
             {
             parent_p.showMessageDialog(Messages.getMessage(strings[0]));
         }
     }
     


    /**
     * Handle the print scaling if required
     * @param pdf_p PDFDecoder
     * @param pl_p PageLayout
     */
    private void scalePage(final PdfDecoder2 pdf_p, final PageLayout pl_p, final int currentPage) {

    	double mediaBoxWidth = pdf_p.getPdfObjects().getMediaBoxWidth(currentPage);
    	
    	double mediaBoxHeight = pdf_p.getPdfObjects().getMediaBoxHeight(currentPage);
    	
    	//scale factor
        final double heightScale = pl_p.getPrintableHeight() / mediaBoxHeight;
        final double widthScale = pl_p.getPrintableWidth() / mediaBoxWidth;

        /**
         * scale using mode chosen
         */
        double scale = 1;

        /**
         * get mode chosen from constants
         */
        final int mode = printOptions.getPageScaling();

        switch (mode) {

            // fit the page to the printable area
            case 1:
                scale = widthScale;
                if (heightScale < widthScale) {
                    scale = heightScale;
                }
                break;

            // shrink to fit, never enlarge
            case 2:
                scale = widthScale;
                if (heightScale < widthScale) {
                    scale = heightScale;
                }
            
            if (scale > 1) {
            	scale = 1;
            }
                break;

            // no fit
            default:
                scale = 1;
        }
        
        pdf_p.setScaling((float) scale, currentPage);
    }
    
     
     /**
      * returns a list of the names of all the printers on the system.
      * if param filter is passed, names that match it are left out
      * @param filter strings to check printers against
      */
     public static String[] listPrinters(final String filter){

         // Find all available printers
         final PrintService[] service = java.awt.print.PrinterJob.lookupPrintServices();
         
         String[] printers = new String[service.length];

         /**
          * drop the printers matching the filter
          */
         if (filter != null) {
         	
         	String[] filters = filter.split("");

             int count = 0;
             for (PrintService aService : service) {
                 String printerName = aService.getName();

                 boolean contains = true;

                 for (String str : filters) {
                     //partial match
                     if (str.contains("")) {

                         if (printerName.contains(str.replace("", "").trim())) {
                             contains = false;
                         }
                     } //standard exact string search
                     else {
                         if (printerName.equalsIgnoreCase(str.toLowerCase())) {
                             contains = false;
                         }
                     }
                 }

                 if (contains) {
                     printers[count] = printerName;
                     count++;
                 }
             }

             /**
              * copy array into new one
              */
             final String[] temp = printers;

             printers = new String[count];
             System.arraycopy(temp, 0, printers, 0, count);

         }//if no filter do all
         else {
             for (int i = 0; i < printers.length; i++) {
                 printers[i] = service[i].getName();
             }
         }

         return printers;
         
     }
     
    static int activeJobs;
     
    /**
     * @return true if any jobs currently running
     */
    public static boolean hasActiveJobs(){
		return activeJobs > 0;		
    }
            
    void selectPrinter(final String pName) throws PdfException {
	    final ObservableSet<Printer> printers = Printer.getAllPrinters();
	    boolean foundPrinter = false;
	
	    for (final Iterator<Printer> iterator = printers.iterator(); iterator.hasNext() && !foundPrinter;){
	        final Printer printer = iterator.next();
	        if (printer != null && printer.getName().contains(pName)) {
	            printerJob = PrinterJob.createPrinterJob(printer);
	            foundPrinter = true;
	        }
	    }
	
	    if (!foundPrinter) {
			throw new PdfException(strings[1] + pName);
		}
    }

    private static final String[] strings;

    static {
        final String[] encoded = {"", ""};
        final String[] decoded = new String[encoded.length];
        for (int decodedPos = 0; decodedPos < encoded.length; decodedPos++) {
            final char[] src = encoded[decodedPos].toCharArray();
            int srcPos = 0;
            // xor each character with a repeating five-value key
            while (srcPos < src.length) {
                int key;
                switch (srcPos % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 106;
                        break;
                    default:
                        key = 72;
                }
                src[srcPos] = (char) (src[srcPos] ^ key);
                srcPos++;
            }
            decoded[decodedPos] = new String(src).intern();
        }
        strings = decoded;
    }
}
