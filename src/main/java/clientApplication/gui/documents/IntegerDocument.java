/*
 * Document that accepts only digits, up to a fixed count, and beeps on rejection. A single
 * character must be a digit. Longer pasted strings may contain dots and a trailing ",00", which is
 * dropped.
 */
package clientApplication.gui.documents;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class IntegerDocument extends DefaultStyledDocument {
	/**
	 * Maximum length; getLength counts any dots already inserted as well.
	 */
	private int lParteEntera;
    static final long serialVersionUID=0;

    public IntegerDocument(int longEntero) {
	  lParteEntera=longEntero;
    }

    public static void doBeep() {
        Toolkit.getDefaultToolkit().beep();
    }
    public void insertString(int offs, String s, AttributeSet a)
      throws BadLocationException {
		  String str=s;
    	Character chAt0;

    	if (str.length()==1){
    		chAt0=str.charAt(0);
    		if ((!Character.isDigit(chAt0.charValue())) || (getLength()+str.length()>lParteEntera)){
    			doBeep();
    			return;
    		}
    	}else if (str.length()>1){
    		if(str.endsWith(",00")){
    			str=str.substring(0,str.length()-3);
    		}
			String straux=str;
			straux=straux.replaceAll("\\.","");
    		    		
    		// Dots are not counted in the new text but are counted in the existing text. For
    		// example, with a limit of 5 and 2 characters present, "1.234,00" becomes "1.234",
    		// which has 4 digits; 2 + 4 = 6 > 5, so it is rejected.
    		if (getLength()+straux.length()>lParteEntera){
    			doBeep();
    			super.insertString(0,"", a);
    			return;
    		}

    		char[] source = str.toCharArray();
    		for(int i=0;i<source.length;i++){
    			if ((source[i]!='.') && (!Character.isDigit(source[i]))){
    				doBeep();
    				return;
    			}
    		}
    	}

    	// An empty string reaches here unchanged, and accepted pasted text keeps its dots.
    	super.insertString(offs, str, a);
    }
}
