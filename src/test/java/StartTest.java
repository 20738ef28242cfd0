/*
 * Checks that after launch the game is in the menu state on page 0, with 新游戏 showing at the
 * bottom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsMainMenuOnNewGame() throws Exception {
        Phone.start();
        assertEquals(GameCore.STATE_MENU, GameCore.state);
        assertEquals(0, GameMenu.currentPage);
        assertTrue(Phone.showsLabel("新游戏"));
    }
}
