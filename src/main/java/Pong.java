/*
 * Sets up the two-player Pong window, reads keys to move paddles, arm power shots, serve or remap
 * controls, and keeps score. The constructor places the paddles and ball on a 100-unit court,
 * drawn at 5 pixels per unit, then shows the instruction and settings dialogs. Space starts the
 * Ball thread. Each accepted paddle move stamps a time that the ball reads to choose its shot. The
 * ball thread calls score() when a point ends; score() clears started, recenters the paddles and
 * replaces the ball, so the next space serves with a new thread.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Pong extends JFrame 
{      
	/**
	 * Index 0 is the left paddle of player 1 and index 1 the right paddle of player 2, the same
	 * indices used by score, checkUp and checkDown.
	 */
	private Paddle[] paddles = new Paddle[2];  
	private Ball ball;
    public static final int SCALE = 5;
	/**
	 * Window width and height in pixels: 100 units times SCALE, so 500.
	 */
	private int size;	
	/**
	 * Court size in units, 500 / 5 = 100. Ball and paddle positions and all edge tests use it.
	 */
	private int moveLimit;  
	/**
	 * Key codes for each action, set to defaults in the constructor and replaceable through the
	 * remap steps.
	 */
	private int p1up;
	private int p1down;
	private int p2up;
	private int p2down;
	private int p1power;
	private int p2power;
	private int[] score = new int[2];	
    /**
     * Read by the ball thread on every pass, set by the space key and cleared by score().
     */
    public boolean started;   
    /**
     * Marks the one remap step in progress: at most one entry is true. While any is true, the next
     * key press becomes that binding instead of game input.
     */
    public boolean[] changeOptions = new boolean[6]; 
    /**
     * When each paddle last moved, read by Ball to choose angled, plain or smash shots.
     */
    public Date p1lastUp, p1lastDown, p2lastUp, p2lastDown;
	
	/**
	 * Constructor:
	 */	
	public Pong() 
	{	
		super("Pong!");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		changeOptions[3] = changeOptions[2] = changeOptions[1] = changeOptions[0] = false;
		started = false;
		size = SCALE*100;
		score[1] = score[0] = 0;
		// All four start as the same Date, so the first hit sees equal up and down times and takes
		// Ball's down branches.
		p1lastUp = p1lastDown = p2lastUp = p2lastDown = new Date(); 
				
		p1up = KeyEvent.VK_Q;
        p1down = KeyEvent.VK_Z;
        p2up = KeyEvent.VK_UP;
        p2down = KeyEvent.VK_DOWN;      
        p1power = KeyEvent.VK_A;
        p2power = KeyEvent.VK_LEFT; 

		moveLimit = size/SCALE;
		// Left paddle at x 2 and right at 100 - 3 - 2 = 95, both with y 50. The ball starts just
		// in front of the left paddle at (5, 52).
		paddles[0] = new Paddle(2, moveLimit/2);
		paddles[1] = new Paddle(moveLimit - Ball.SIZE - 2, moveLimit/2);
		ball = new Ball(5, moveLimit/2+2,this);	
		setSize(size, size);
		addKeyListener(new KeyListener() 
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) 
			{           
                int pressed = e.getKeyCode();
                // Each remap step stores the key, passes to the next step and prompts for it. The
                // message dialog blocks until closed, so the key pressed after closing becomes the
                // next binding. The last step ends the chain.
                if (changeOptions[0])
                {
                	p1up = pressed;
                	changeOptions[0] = false;
                	changeOptions[1] = true;
                	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 1 DOWN movement");
                	return;
                }
                else if (changeOptions[1])
                {
                	p1down = pressed;
                	changeOptions[1] = false;
                	changeOptions[2] = true;
                	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 1 Power Shot");
                	return;
                }
                else if (changeOptions[2])
                {
                	p1power = pressed;
                	changeOptions[2] = false;
                	changeOptions[3] = true;
                	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 2 UP movement");
                	return;
                }
                else if (changeOptions[3])
                {
                	p2up = pressed;
                	changeOptions[3] = false;
                	changeOptions[4] = true;
                	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 2 DOWN movement");
                	return;
                }
                else if (changeOptions[4])
                {
                	p2down = pressed;
                	changeOptions[4] = false;
                	changeOptions[5] = true;
                	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 2 Power Shot");
                	return;
                }
                else if (changeOptions[5])
                {
                	p2power = pressed;
                	changeOptions[5] = false;
                	return;
                }        		              
				// Before a serve only space matters. Movement and power keys are ignored.
				if (!started ) 
				{
					if (pressed == KeyEvent.VK_SPACE)
					{	 			
						started = true;						
						// The ball started here is the one score() last created, so no Thread is
						// started twice.
						start();
					}
				} 		
				else 
				{	 		
                    // Keys are matched in this order, so if two actions share a key only the first
                    // listed one works.
                    if (pressed == p1up) 
					{	 	 			
						if (checkUp(0)) 
						{	 	 			
							// Paddles move 4 units per press. From 50, presses upward stop at y 6,
							// because 10 > 6 still passes checkUp.
							paddles[0].setY(paddles[0].getY() - 4);     
                            // The time is stamped only when the move was allowed, which Ball
                            // relies on for its shot timing.
                            p1lastUp = new Date();
						}
					} 
					else if (pressed == p1down) 
					{	 	 			
						if (checkDown(0)) 
						{	 	 			
							paddles[0].setY(paddles[0].getY() + 4);        
                            p1lastDown = new Date();
						}
					}
					else if (pressed == p2up) 
					{	 	 			
						if (checkUp(1)) 
						{	 	 			
							paddles[1].setY(paddles[1].getY() - 4);     
                            p2lastUp = new Date();
						}
					} 
					else if (pressed == p2down) 
					{	 	 			
						if (checkDown(1)) 
						{	 	 			
							paddles[1].setY(paddles[1].getY() + 4); 
                            p2lastDown = new Date();
						}
					} 
					else if (pressed == p1power) 							
	                { 
						// A power shot is armed only if shots remain and none is armed already.
						// The count drops when it is armed, not when it is used.
						if (paddles[0].powerShots > 0 && !paddles[0].pwring) 
                        { 
                            paddles[0].pwring = true; 
                            paddles[0].color = Color.red;
                            paddles[0].powerShots--; 
                        }                       	
                    }
	                else if (pressed == p2power) 							
		            { 
	                    if (paddles[1].powerShots > 0 && !paddles[1].pwring) 
                        { 
                            paddles[1].pwring = true; 
                            paddles[1].color = Color.red;
                            paddles[1].powerShots--; 
                        }                        
                    }
                } 
			} 
		});
		// The frame is shown before the modal dialogs, and the constructor does not return until
		// they are answered.
		show(); 
        int resp = JOptionPane.showConfirmDialog(null, "Would you like to view the instructions?", "Instructions?", JOptionPane.YES_NO_OPTION);
		if (resp == JOptionPane.YES_OPTION)
        {	
            JOptionPane.showMessageDialog(null, "Welcome to Pong rediscovered!\n\n" +
                    "Object of the game:\nScore points on your opponent by hitting the ball "
	                        + "\nto the opposite side of the \"court\" past his/her paddle.\n"
	                        +"The first player to 3 points wins.\n\n"
	                        +"Movement:\nMovement is only allowed up and down.\nEach players movement "
	                        + "keys will be defined shortly.\nThe spacebar serves the ball.\n\n"
	                        +"Hitting the ball:\nIf you move your paddle up or down as the ball\n"
	                        + "is about to hit it, the ball will be angled more sharply\n"
	                        + "in that direction.\nIf you leave your paddle stationary for a short time before\n"
	                        + "the ball strikes it, you will \"smash\" the ball, increasing it's\n"
	                        + "horizontal velocity, and decreasing it's angle slightly.\n\n"
	                        + "Power Shots:\nEach player gets 3 \"Power Shots\" per game.\n"
	                        + "Press the Power Shot key before hitting the ball to add\n"
	                        + "extra velocity to the ball for the next hit.\n"
	                        + "Your paddle will turn red when preparing for a power shot\n\n"
	                        + "Enjoy!");
            
            JOptionPane.showMessageDialog(null, "Warning: due to the way keyboard entry is accepted in Windows,\n"
                    + "holding down a movement key will not always provide desired results.\nSpecifically, "
                    + "movement will only continue while a key is held down.\nuntil another key is pressed.");
        }
        // Answering yes starts the remap chain at player 1 up, which the key listener continues
        // one key at a time.
        resp = JOptionPane.showConfirmDialog(null, "Player 1 movement:\nQ = up\nZ = down\nA = power shot\nPlayer 2 movement:\n<up> = up\n<down> = down\n <left> = power shot\nChange current settings?", "Change Settings?",
        		 JOptionPane.YES_NO_OPTION);
        if (resp == JOptionPane.YES_OPTION)
        {
        	changeOptions[0] = true;
        	JOptionPane.showMessageDialog(null, "Close this box, then press the key desired for Player 1 UP movement");
        }
	}  
	
	/**
	 * Starts the bouncing ball animation by 
	 * calling the ball thread's start method.
	 */ 
	public void start() 
	{		 	
		ball.start();
	}
	
	public boolean checkUp(int index) 
	{		
		// Allows another 4-unit step up while the paddle's y is above 6.
		if (paddles[index].getY() > (6)) 
		{ 
			return true;
		}
		return false;
	}
	
	public boolean checkDown(int index) 
	{	 
		// A paddle is 10 units tall, so from 50 in steps of 4 it stops at y 90. Its bottom edge is
		// then at 100.
		if (paddles[index].getY() < (moveLimit - 10 - 2)) 
		{
			return true;
		}	 
		return false;	 
	}

	/**
	 * Renders the center line, the paddles and the ball
	 * in their current colors.
	 */
	public void paint(Graphics g) 
	{ 
		// Clears the frame before redrawing.
		super.paint(g); 		
		g.setColor(Color.black);
		// Center line at 250 pixels, the full height of the window.
		g.drawLine(50*SCALE, 0, 50*SCALE, 100*SCALE); 
		
		g.setColor(paddles[0].color);							
		// 15 by 50 pixels is 3 by 10 court units at SCALE 5, the same height Ball uses for its hit
		// test.
		g.fillRect(paddles[0].getX()*SCALE, paddles[0].getY()*SCALE, 
				15, 50);		
		g.setColor(paddles[1].color);
		g.fillRect(paddles[1].getX()* SCALE, paddles[1].getY()*SCALE, 
				15, 50);		
		g.setColor(ball.color);
		g.fillOval(ball.getX()* SCALE, ball.getY()*SCALE, 
				Ball.SIZE*SCALE, Ball.SIZE*SCALE);
	}
    
    public void score(int player)
    {
    	// Runs on the ball thread, and the message dialog holds that thread until it is closed.
    	score[player]++;
    	JOptionPane.showMessageDialog(null, "Player " + (player+1) + " has scored!!!\nThe score is now:\n" +
    			"First Player: " + score[0] + "\nSecond Player: " + score[1]);
    	// Clearing started ends the old ball's loop. The new ball waits until space starts it.
    	started = false;    	
    	paddles[0].setY(moveLimit/2);
		paddles[1].setY(moveLimit/2);
		ball = new Ball(5, moveLimit/2+2,this);
		repaint();
		
		// First to 3 wins. The other score is then at most 2, so the comparison always names the
		// player who reached 3.
		if (score[0] == 3 || score[1] == 3)
		{
			int response = JOptionPane.showConfirmDialog(null, "GAME OVER!!!\n" + 
					((score[0] > score[1])? "First" : "Second") + " Player wins!\n" +
					"Play again?", "Play again?", JOptionPane.YES_NO_OPTION);
			// Only NO_OPTION exits. Closing the dialog returns CLOSED_OPTION, which falls
			// through to a new game.
			if (response == JOptionPane.NO_OPTION)
            {
                System.exit(0);
            }
			else
			{
				score[1] = score[0] = 0;
                // A new game restores 3 power shots each and clears any armed shot, with its red.
                paddles[0].powerShots = paddles[1].powerShots = 3;
                paddles[0].pwring = paddles[1].pwring = false;
                paddles[0].color = paddles[1].color = Color.black;
			}
		}            
    }
    
    public int getMoveLimit() { return moveLimit; }
    public int getTheSize() { return size; }
	public Paddle getPaddle1(){ return paddles[0]; }	 
	public Paddle getPaddle2(){ return paddles[1]; }

	/**
	 * Creates an instance of the Pong class.
	 */
	public static void main(String[] args) 
	{
		// The constructor builds the window and runs the start-up dialogs.
		new Pong();
	}
}
