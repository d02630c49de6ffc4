/*
 * Runs a real Pong window and checks its setup, key bindings, serving, paddle movement, bounces,
 * power shots, scoring and painting. Each test calls start to queue the confirm-dialog answers and
 * build the game, then drives it by calling the key listener directly, reading the private ball by
 * reflection and setting ball state before calling checkBounce. Message dialogs are checked by
 * verifying calls on the static mock. The close method must run after every test, because the mock
 * and the ball thread outlive the test body.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Date;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Plays the game as main starts it, under a display (xvfb-run). The dialogs are answered by a
 * static mock, which holds only on the test thread, so ball ticks run here through checkBounce.
 */
class PongTest
{
    /**
     * JUnit builds a new test instance per test method, so each test registers its own static
     * mock.
     */
    private MockedStatic<JOptionPane> dialogs = mockStatic(JOptionPane.class);
    private Pong pong;

    /** Opens the game; each confirm dialog in turn gets the next answer, the last one repeats. */
    private void start(int first, Integer... rest)
    {
        // The first answer goes to the instructions prompt and the second to Change Settings, so
        // start(YES, NO) shows the instructions and keeps the default keys.
        dialogs.when(() -> JOptionPane.showConfirmDialog(any(), any(), any(), anyInt())).thenReturn(first, rest);
        pong = new Pong();
    }

    @AfterEach
    void close() throws Exception
    {
        pong.started = false;
        // The join waits at most one second for the ball thread.
        ball().join(1000);
        pong.dispose();
        // The static mock must be closed so that the next test can register one on the same
        // thread.
        dialogs.close();
    }

    private void press(int key)
    {
        // Calling the listener directly handles the key synchronously on the test thread, without
        // going through the event queue.
        pong.getKeyListeners()[0].keyPressed(new KeyEvent(pong, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    private Ball ball() throws Exception
    {
        // The field is read again on each call because a scored point replaces the ball with a new
        // one.
        Field field = Pong.class.getDeclaredField("ball");
        field.setAccessible(true);
        return (Ball) field.get(pong);
    }

    /** Puts the current ball at (x, 52) moving (changeX, 2) and runs one bounce check. */
    private Ball tick(int x, int changeX) throws Exception
    {
        Ball ball = ball();
        ball.setX(x);
        ball.setY(52);
        ball.setDirection(changeX, 2);
        // The bounce check runs here rather than on the ball thread, so any score dialog it opens
        // hits the mock.
        ball.checkBounce();
        return ball;
    }

    private static Date ago(long millis)
    {
        return new Date(System.currentTimeMillis() - millis);
    }

    private static void assertBall(Ball ball, int changeX, int changeY, Color color)
    {
        assertEquals(changeX, ball.getChangeX());
        assertEquals(changeY, ball.getChangeY());
        assertEquals(color, ball.color);
    }

    private void assertMessage(String text)
    {
        dialogs.verify(() -> JOptionPane.showMessageDialog(isNull(), eq(text)));
    }

    @Test
    void startOpensTheBoardThenOffersInstructionsAndSettings() throws Exception
    {
        start(JOptionPane.YES_OPTION, JOptionPane.NO_OPTION);
        assertTrue(pong.isShowing());
        assertEquals("Pong!", pong.getTitle());
        assertEquals(500, pong.getWidth());
        assertEquals(500, pong.getHeight());
        // Positions are in board units, not pixels: the paddles start at x 2 and x 95, both at y
        // 50, and the ball starts at (5, 52).
        assertEquals(2, pong.getPaddle1().getX());
        assertEquals(95, pong.getPaddle2().getX());
        assertEquals(50, pong.getPaddle2().getY());
        assertEquals(5, ball().getX());
        assertEquals(52, ball().getY());
        dialogs.verify(() -> JOptionPane.showMessageDialog(isNull(), any()), times(2));
        dialogs.verify(() -> JOptionPane.showConfirmDialog(isNull(), any(), eq("Change Settings?"), anyInt()));
        assertFalse(pong.changeOptions[0]);
    }

    @Test
    void remapBindsSixKeysInTurnAndDropsTheOldOnes()
    {
        // The answers NO then YES skip the instructions and enter remapping, where six key presses
        // are awaited.
        start(JOptionPane.NO_OPTION, JOptionPane.YES_OPTION);
        // These keys are bound in order: player 1 up, down and power, then player 2 up, down and
        // power, as the presses below confirm.
        int[] keys = { KeyEvent.VK_W, KeyEvent.VK_S, KeyEvent.VK_D, KeyEvent.VK_I, KeyEvent.VK_K, KeyEvent.VK_J };
        for (int step = 0; step < 6; step++)
        {
            assertTrue(pong.changeOptions[step]);
            press(keys[step]);
            assertFalse(pong.changeOptions[step]);
        }
        assertMessage("Close this box, then press the key desired for Player 2 Power Shot");
        // After remapping, the old keys Q, DOWN and A do nothing, while W moves paddle 1 from 50
        // to 46, K moves paddle 2 to 54, and J arms player 2.
        pong.started = true;
        press(KeyEvent.VK_Q);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_A);
        assertEquals(50, pong.getPaddle1().getY());
        assertEquals(50, pong.getPaddle2().getY());
        assertFalse(pong.getPaddle1().pwring);
        press(KeyEvent.VK_W);
        press(KeyEvent.VK_K);
        press(KeyEvent.VK_J);
        assertEquals(46, pong.getPaddle1().getY());
        assertEquals(54, pong.getPaddle2().getY());
        assertTrue(pong.getPaddle2().pwring);
    }

    @Test
    void spaceServesABallThatMovesTwoByTwo() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        // Q does not serve, so started stays false.
        press(KeyEvent.VK_Q);
        assertFalse(pong.started);
        press(KeyEvent.VK_SPACE);
        assertTrue(pong.started);
        Ball ball = ball();
        assertTrue(ball.isAlive());
        press(KeyEvent.VK_SPACE); // a second serve while the ball runs is ignored
        // This polls for up to about one second until the ball thread has moved the ball.
        for (int wait = 0; wait < 100 && ball.getX() == 5; wait++)
        {
            Thread.sleep(10);
        }
        assertTrue(ball.getX() > 5);
        // Each step adds 2 to both x and y, so both coordinates grow by the same amount.
        assertEquals(ball.getX() - 5, ball.getY() - 52);
    }

    @Test
    void paddlesMoveFourUnitsAfterTheServeAndStopAtTheEdges()
    {
        start(JOptionPane.NO_OPTION);
        // Before the serve, paddle keys are ignored.
        press(KeyEvent.VK_Z);
        assertEquals(50, pong.getPaddle1().getY());
        pong.started = true;
        press(KeyEvent.VK_DOWN);
        assertEquals(54, pong.getPaddle2().getY());
        // Paddle 1 falls from 50 by 4 until it reaches 6, and paddle 2 rises from 54 until it
        // reaches 90; further presses leave them there.
        for (int i = 0; i < 30; i++)
        {
            press(KeyEvent.VK_Q);
            press(KeyEvent.VK_DOWN);
        }
        assertEquals(6, pong.getPaddle1().getY());
        assertEquals(90, pong.getPaddle2().getY());
    }

    @Test
    void wallsFlipOnlyABallMovingTowardThem() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        Ball ball = ball();
        ball.setX(50);
        ball.setY(5);
        ball.setDirection(2, -2);
        // A ball at y 5 moving up flips to +2, a second check leaves it at +2 because it is now
        // moving away, and at y 96 it flips to -2.
        ball.checkBounce();
        assertEquals(2, ball.getChangeY());
        ball.checkBounce();
        assertEquals(2, ball.getChangeY());
        ball.setY(96);
        ball.checkBounce();
        assertEquals(-2, ball.getChangeY());
    }

    @Test
    void paddlesAngleSmashOrReturnTheBallByHowLongAgoTheyMoved() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        // An up move made just now angles the return to (1, -3) in blue without moving the ball.
        // Both moves a second old give (3, 1) in red, and a down move 300 ms ago gives a plain (1,
        // 2) in black.
        pong.p1lastUp = new Date();
        pong.p1lastDown = ago(1000);
        Ball ball = tick(5, -2);
        assertBall(ball, 1, -3, Color.blue);
        assertEquals(5, ball.getX());
        pong.p1lastUp = pong.p1lastDown;
        assertBall(tick(5, -2), 3, 1, Color.red);
        pong.p1lastDown = ago(300);
        assertBall(tick(5, -2), 1, 2, Color.black);
        // Paddle 2 mirrors paddle 1: a recent down move returns the ball at (-1, 3) in blue.
        pong.p2lastDown = new Date();
        pong.p2lastUp = ago(1000);
        ball = tick(92, 2);
        assertBall(ball, -1, 3, Color.blue);
        assertEquals(92, ball.getX());
    }

    @Test
    void powerShotsArmThreeTimesAGameAndSpeedUpTheNextHit() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        pong.started = true;
        // Old move times keep the angle rules out, so the hit shows only the power shot.
        pong.p1lastUp = pong.p1lastDown = ago(1000);
        for (int shot = 2; shot >= 0; shot--)
        {
            // The second press while armed does not spend another shot, so the count falls by only
            // one per round: 2, 1, 0.
            press(KeyEvent.VK_A);
            press(KeyEvent.VK_A);
            assertTrue(pong.getPaddle1().pwring);
            assertEquals(Color.red, pong.getPaddle1().color);
            assertEquals(shot, pong.getPaddle1().powerShots);
            assertBall(tick(5, -2), 5, 1, Color.red);
            assertFalse(pong.getPaddle1().pwring);
            assertEquals(Color.black, pong.getPaddle1().color);
        }
        // With no shots left, the key no longer arms.
        press(KeyEvent.VK_A);
        assertFalse(pong.getPaddle1().pwring);
    }

    @Test
    void rightPaddlePowerShotSendsTheBallBackLeft() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        pong.started = true;
        pong.p2lastUp = pong.p2lastDown = ago(1000);
        press(KeyEvent.VK_LEFT);
        assertBall(tick(92, 2), -5, 1, Color.red);
        assertFalse(pong.getPaddle2().pwring);
        assertEquals(Color.black, pong.getPaddle2().color);
        press(KeyEvent.VK_LEFT);
        // A power shot right after an up move gives (-4, -3) in blue instead of (-5, 1) in red.
        press(KeyEvent.VK_UP);
        assertBall(tick(92, 2), -4, -3, Color.blue);
    }

    @Test
    void aBallPastAnEdgeScoresForTheOtherSideAndResetsTheBoard() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        pong.started = true;
        // Z moves paddle 1 to 54 and A arms it, so the checks below show what the point resets and
        // what it keeps.
        press(KeyEvent.VK_Z);
        press(KeyEvent.VK_A);
        // At x 0 moving left, the ball is past the left edge, so player 2 scores.
        Ball scored = tick(0, -2);
        assertMessage("Player 2 has scored!!!\nThe score is now:\nFirst Player: 0\nSecond Player: 1");
        assertTrue(pong.getPaddle1().pwring); // the armed shot waits for the next point
        assertFalse(pong.started);
        assertEquals(50, pong.getPaddle1().getY());
        assertNotSame(scored, ball());
        assertEquals(5, ball().getX());
        assertEquals(52, ball().getY());
        // At x 98 moving right, player 1 scores, which makes the score 1 to 1.
        tick(98, 2);
        assertMessage("Player 1 has scored!!!\nThe score is now:\nFirst Player: 1\nSecond Player: 1");
    }

    @Test
    void threePointsEndTheGameAndYesStartsAFreshOne() throws Exception
    {
        // The answers are NO for instructions, NO for settings, and YES for Play again after the
        // third point.
        start(JOptionPane.NO_OPTION, JOptionPane.NO_OPTION, JOptionPane.YES_OPTION);
        for (int point = 0; point < 3; point++)
        {
            pong.started = true;
            // Arming player 2 before each point shows that the new game restores three shots,
            // disarms the paddle and turns it black.
            press(KeyEvent.VK_LEFT);
            tick(98, 50);
        }
        dialogs.verify(() -> JOptionPane.showConfirmDialog(isNull(), eq("GAME OVER!!!\nFirst Player wins!\nPlay again?"), any(), anyInt()));
        assertEquals(3, pong.getPaddle2().powerShots);
        assertFalse(pong.getPaddle2().pwring);
        assertEquals(Color.black, pong.getPaddle2().color);
        // The scores were reset too, so the next point reads 0 to 1.
        tick(0, -2);
        assertMessage("Player 2 has scored!!!\nThe score is now:\nFirst Player: 0\nSecond Player: 1");
    }

    @Test
    void paintDrawsTheLinePaddlesAndBallInTheirColors() throws Exception
    {
        start(JOptionPane.NO_OPTION);
        pong.started = true;
        // Arming player 1 turns its paddle red, and the ball is set to blue, so each sampled
        // pixel's color identifies what was drawn there.
        press(KeyEvent.VK_A);
        ball().color = Color.blue;
        BufferedImage board = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        pong.paint(board.getGraphics());
        // The samples are taken from the centre line, paddle 1, paddle 2 and the ball, followed by
        // one background pixel that must not be black.
        assertEquals(Color.black.getRGB(), board.getRGB(250, 400));
        assertEquals(Color.red.getRGB(), board.getRGB(15, 290));
        assertEquals(Color.black.getRGB(), board.getRGB(480, 255));
        assertEquals(Color.blue.getRGB(), board.getRGB(32, 267));
        assertNotEquals(Color.black.getRGB(), board.getRGB(100, 100));
    }
}
