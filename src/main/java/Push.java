/*
 * MIDlet that shows one PushCanvas each time it starts or resumes, initialising that canvas only
 * on the first start; pausing and destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Push extends MIDlet
{
    private PushCanvas pc = new PushCanvas(this);
    private boolean bFirst = true;
    
    public void startApp() throws MIDletStateChangeException
    {
	    
        Display.getDisplay(this).setCurrent(pc);
        
        // startApp runs again after every resume from pause, so this flag stops init from
        // repeating.
        if (bFirst)
        {
        	bFirst = false;
        	pc.init();
        }
    }

    public void pauseApp()
    {        
    }

    public void destroyApp(boolean unconditional)
    {        
    }	
}
