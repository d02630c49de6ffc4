/*
 * Moves the Pong ball on its own thread and decides what happens when it reaches a wall, an edge
 * or a paddle. For as long as the game's started flag is true, each pass of run() moves the ball
 * by its deltas, checks bounces against the game's move limit and paddles, asks the frame to
 * repaint and sleeps. A paddle hit picks a new velocity from how recently that player pressed up
 * or down, using the press times Pong records, and sets the ball color that Pong.paint draws. A
 * ball past the left or right edge calls Pong.score, which ends the point.
 */
import java.awt.Color;
import java.util.Date;

public class Ball extends Thread
{
    private int x;                 // x location
    private int y;                 // y location
    private int changeX;           // delta x 
    private int changeY;           // delta y
    /**
     * The game this ball belongs to: its started flag, move limit, paddles and press timestamps
     * are read on every pass, and score() is called on it when a point ends.
     */
    private Pong p;
    /**
     * Measured in court units, not pixels: at Pong.SCALE 5 the ball is drawn 15 pixels across, and
     * the same value offsets the edge and paddle tests below.
     */
    public static final int SIZE = 3;    // diameter
    private boolean lastBouncePaddle;
    private boolean lastBounceWall;
    /**
     * Read by Pong.paint. Each paddle hit sets it: blue after an angled hit, red after a smash,
     * black after a plain hit.
     */
    public Color color;
    
    
    /**
     * Constructor
     * Accepts as arguments the coordinates of the Ball position and a ref to the Pong object
     */ 
    public Ball(int startX, int startY, Pong pong)
    {
        x = startX;
        y = startY;
        p = pong;
        
        
        // Every new ball starts moving 2 units right and 2 down per pass, so from Pong's start
        // point (5, 52) the first pass takes it to (7, 54), away from player 1's paddle.
        setDirection(2, 2);
        lastBounceWall = false;
        lastBouncePaddle = false;
        color = Color.black;
       
    }
    
    /**
     * Moves the ball and repaints while the game is running.
     */
    public void run()
    {
        // The flag is only tested at the top of each pass, so after score() clears it this thread
        // finishes the current pass and ends. The next serve needs the new Ball that score()
        // creates, because a Thread can only be started once.
        while (p.started)
        {
            moveBall();
            checkBounce();
            p.repaint();
            try
            {
                // One pass every 75 ms, about 13 per second, so a delta of 2 is roughly 27 court
                // units a second.
                Thread.sleep(75);
            }
            catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
        }
    }
    
    public void moveBall()
    {
        x += changeX;
        y += changeY;
    }
    
    public void checkBounce()
    {
        // With a move limit of 100, the ball turns at y below 6 or above 95. Testing the sign of
        // changeY keeps a ball that is still past the limit after turning from being flipped back
        // again on the next pass.
        if ((y < 6 && changeY < 0) || (y > p.getMoveLimit() - SIZE - 2 && changeY > 0) )
        {
            setDirection(changeX, -changeY);
        }
                
        // Passing the left edge scores for the second player, index 1. A ball that scored is done:
        // score() has just put the paddles back at the middle, so no paddle check follows.
        if (x < 1)
        {
             p.score(1);
             return;
        }
        // Against a limit of 100 this is x above 97, a point for the first player, index 0.
        if (x > p.getMoveLimit() - SIZE)
        {
            p.score(0);
            return;
        }
       
        //check for collision with left paddle
        if (x <= 5                  
            && ((y - p.getPaddle1().getY()) < 10
                  && (y - p.getPaddle1().getY() + SIZE > 0) ))
        {        
             // Puts the ball just in front of the paddle, at 2 + 3 = 5, so it leaves from the face
             // rather than from inside the paddle.
             x = p.getPaddle1().getX() + SIZE;
            Date now = new Date();
            // Milliseconds since player 1's last up and down press. Pong only updates these times
            // when the paddle actually moved, so a press at the top or bottom limit does not
            // count.
            long diffUp = now.getTime() - p.p1lastUp.getTime();
            long diffDown = now.getTime() - p.p1lastDown.getTime();
            // The more recent press decides the shot. Equal times, as at the start when both
            // fields hold the same Date, fall to the down branches below.
            if (diffUp < diffDown)
            {
                // An up press within 200 ms angles the ball upward. Without a power shot, changeX
                // loses one unit of speed and reverses, so -3 becomes 2 and -1 becomes 1. For
                // changeY, -2 becomes -3 and -3 becomes -4, anything below -3 is kept, and
                // anything from -1 up becomes -3.
                if (diffUp < 200) // angle up hard
                { 
                    // Both arguments are worked out from the old deltas before setDirection
                    // assigns either one. An armed power shot replaces only the horizontal result,
                    // with 4.
                    setDirection(
                    	p.getPaddle1().pwring ? 4 :// power move back
                    	(changeX < -1) ? -(changeX+1): // try to flip it around 
                                                    (changeX > 1) ? -(changeX-1) :
                                                    -changeX,                            // straight back                                                                                           
                    (changeY < -1) ? (changeY < -3) ? changeY : (changeY-1) : -3);
                    // The printed values are the new deltas, since setDirection has already run.
                    System.out.println("Player1 angles it! " + changeX + " " + changeY);
                    
                    color = Color.blue;
                    // An armed power shot is spent on this hit: the flag is cleared and the paddle
                    // goes back to black.
                    if (p.getPaddle1().pwring)                 	
                    {
                    	p.getPaddle1().pwring = false;
                    	p.getPaddle1().color = Color.black;
                    }
                }
                else if (diffUp > 500) // smash it nice and hard
                {
                	setDirection(
                    	p.getPaddle1().pwring ? 5 :// power smash back
                    	(changeX > 0) ? 3 :	// try to smash it back
                    	(changeX > -3) ? 3 :   	// try to smash it back
                    	(changeX < -3) ? -changeX : // try to smash it back
                                         -changeX +1, // straight back really fast
                    (changeY == 0) ? 0 :
                       (changeY > 0) ? (changeY - 1) : (changeY + 1));
                    System.out.println("Player1 smashes it! " + changeX + " " + changeY);
                    
                    color = Color.red;
                    if (p.getPaddle1().pwring)                  	
                    {
                    	p.getPaddle1().pwring = false;
                    	p.getPaddle1().color = Color.black;
                    }
                }
                else  // hit it straight back
                {                                   
                	setDirection(
                	p.getPaddle1().pwring ? 4 :// power move back
                	-((Math.abs(changeX) > 1) ? (changeX < 0) ? changeX+1 : changeX-1: changeX),                            // straight back                                                                                           
                    changeY);
                    System.out.println("Player1 hits it! " + changeX + " " + changeY);
                    
                    color = Color.black;
                    if (p.getPaddle1().pwring)                  	
                    {
                    	p.getPaddle1().pwring = false;
                    	p.getPaddle1().color = Color.black;
                    }
                    
                }                
            }
            else if (diffDown < 200) // angle hard down
            {  
                setDirection(    
                    (p.getPaddle1().pwring) ? 4 :// power move back
                    (changeX < -1) ? -(changeX+1): 
                                     (changeX > 1) ? -(changeX-1) :
                                       -changeX,                             
                    (changeY > 1) ? (changeY > 3) ? changeY : (changeY+1) : 3);
                System.out.println("Player1 angles it! " + changeX + " " + changeY);
                
                color = Color.blue;
                if (p.getPaddle1().pwring)                 	
                {
                	p.getPaddle1().pwring = false;
                	p.getPaddle1().color = Color.black;
                }
            }
            else if (diffDown > 500) // smash it nice and hard
            {
                setDirection(
                    (p.getPaddle1().pwring) ? 5 : // smash it back
                    (changeX > 0) ? 3 :       	  // smash it back
                    (changeX > -3) ? 3 :         // slam it
                    (changeX < -3) ? -changeX : // slam it
                                       -changeX + 1, // straight back really fast
                    (changeY == 0) ? 0 : (changeY > 0) ? (changeY - 1) : (changeY + 1));
                System.out.println("Player1 smashes it! " + changeX + " " + changeY);
                
                color = Color.red;
                if (p.getPaddle1().pwring)                 	
                {
                	p.getPaddle1().pwring = false;
                	p.getPaddle1().color = Color.black;
                }
            }
            else  // hit it straight back
            {                                   
                setDirection(
                	(p.getPaddle1().pwring) ? 4 :// power move back
                	-((Math.abs(changeX) > 1) ? (changeX < 0) ? changeX+1 : changeX-1: changeX),                             
                    changeY);
                System.out.println("Player1 hits it! " + changeX + " " + changeY);
                
                color = Color.black;
                if (p.getPaddle1().pwring)                   	
                {
                	p.getPaddle1().pwring = false;
                	p.getPaddle1().color = Color.black;
                }
            }  
        }
       
        //check for collision with right paddle
        if (x + SIZE >= p.getPaddle2().getX() 
            && ((y - p.getPaddle2().getY()) < 10
                && ((y - p.getPaddle2().getY()) + SIZE > 0) ) )
        {        
            // Puts the ball at 95 - 3 = 92, in front of the right paddle.
            x = p.getPaddle2().getX() - SIZE;
            Date now = new Date();
            long diffUp = now.getTime() - p.p2lastUp.getTime();
            long diffDown = now.getTime() - p.p2lastDown.getTime();
            if (diffUp < diffDown)
            {
                if (diffUp < 200) // angle up hard
                {
                    // Same as player 1, mirrored: x goes back to the left, and an armed power shot
                    // sends it at -4, or -5 for a smash.
                    setDirection(
                    	(p.getPaddle2().pwring) ? -4 :// power move back
                    	(changeX < -1) ? -(changeX+1) : // try to flip it around 
                                       (changeX > 1) ? -(changeX-1) : 
                                       -changeX,                            // straight back                                                                                           
                        (changeY < -1) ? (changeY < -3) ? changeY : (changeY-1) : -3);
                    System.out.println("Player2 angles it! " + changeX + " " + changeY);
                    
                    color = Color.blue;
                    if (p.getPaddle2().pwring)                   	
                    {
                    	p.getPaddle2().pwring = false;
                    	p.getPaddle2().color = Color.black;
                    }
                }
                else if (diffUp > 500) // slam it nice and hard
                {
                	setDirection(
                        	 (p.getPaddle2().pwring) ? -5 :// power slam
                                        (changeX < 0) ? -3  :	// slam it
                                        (changeX < 3) ? -3  :   	// smash it back
                                        (changeX > 3) ? -changeX : // smash back up
                                                        -changeX - 1, // straight back really fast
                            (changeY == 0) ? 0 : (changeY > 0) ? (changeY - 1) : (changeY + 1));
                    System.out.println("Player2 smashes it! " + changeX + " " + changeY);
                    
                    color = Color.red;
                    if (p.getPaddle2().pwring)                 	
                    {
                    	p.getPaddle2().pwring = false;
                    	p.getPaddle2().color = Color.black;
                    }
                }
                else  // hit it straight back
                {                                   
                	setDirection(
                	(p.getPaddle2().pwring) ? -4 :  // power move back
                    -((Math.abs(changeX) > 1) ? (changeX < 0) ? changeX+1 :changeX-1: changeX),                            // straight back                                                                                           
                    changeY);
                
                    System.out.println("Player2 hits it! " + changeX + " " + changeY);
                    
                    color = Color.black;
                    if (p.getPaddle2().pwring)                 	
                    {
                    	p.getPaddle2().pwring = false;
                    	p.getPaddle2().color = Color.black;
                    }
                }
            }
            else if (diffDown < 200)
            { 
                setDirection(
                    (p.getPaddle2().pwring) ? -4 : // power move back
                    (changeX < -1) ? -(changeX+1) : 
                                     (changeX > 1) ? -(changeX-1) :
                                      -changeX,                            
                    (changeY > 1) ? (changeY > 3) ? changeY : (changeY+1) : 3);
                System.out.println("Player2 angles it! " + changeX + " " + changeY);
                
                color = Color.blue;
                if (p.getPaddle2().pwring)                 	
                {
                	p.getPaddle2().pwring = false;
                	p.getPaddle2().color = Color.black;
                }
            }
            else if (diffDown > 500) 
            {
                setDirection(
                	(p.getPaddle2().pwring) ?  -5 : // power smash
                    (changeX < 0) ? -3  :        // smash it back
                    (changeX < 3) ? -3  :        // smash it back
                    (changeX > 3) ? -changeX : 
                                     -changeX - 1, // straight back really fast
                    (changeY == 0) ? 0 : (changeY > 0) ? (changeY - 1) : (changeY + 1));
                System.out.println("Player2 smashes it! " + changeX + " " + changeY);
                
                color = Color.red;
                if (p.getPaddle2().pwring)                 	
                {
                	p.getPaddle2().pwring = false;
                	p.getPaddle2().color = Color.black;
                }
            }
            else  // hit it straight back
            {                                   
                setDirection(
                	p.getPaddle2().pwring ? -4 :  // power hit back
                	-((Math.abs(changeX) > 1) ? (changeX < 0) ? changeX+1 :changeX-1: changeX),                            // straight back                                                                                           
                    changeY);
                
                System.out.println("Player2 hits it! " + changeX + " " + changeY);
                
                color = Color.black;
                if (p.getPaddle2().pwring)                 	
                {
                	p.getPaddle2().pwring = false;
                	p.getPaddle2().color = Color.black;
                }
            }
        } 
    }
    
    /**
     * Positions are in court units. Pong.paint multiplies them by SCALE to draw.
     */
    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int value) { x = value; }
    public void setY(int value) { y = value; }
    public int getChangeX() { return changeX; }
    public int getChangeY() { return changeY; }
    public void setDirection(int deltaX, int deltaY) { changeX = deltaX; changeY = deltaY; }
}
