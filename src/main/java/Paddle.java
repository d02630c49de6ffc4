import java.awt.Color;

/**
 * A player's paddle. Its position is kept in board units, and Pong draws it in its color.
 */
public class Paddle
{
    private int x;                 // x location
    private int y;                 // y location
    /**
     * Power shots left in this game. Pong restores 3 for a new game.
     */
    public int powerShots;
    /**
     * True while a power shot is armed. Ball disarms it on the next hit.
     */
    public boolean pwring;
    public Color color;

    /**
     * Constructor
     * Accepts as arguments the coordinates of the Paddle position
     */
    public Paddle(int startX, int startY)
    {
        x = startX;
        y = startY;
        powerShots = 3;
        pwring = false;
        color = Color.black;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setY(int value) { y = value; }
}
