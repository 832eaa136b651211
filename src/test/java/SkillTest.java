import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Checks the skill tree, menu entry 4, and the rules behind it in SkillTable: which skill is
 * selected as the keys move, which skills can be learned, what a description says and where the
 * tree slides. Each test builds a new Player, so the known skills and levels are those a new hero
 * starts with.
 */
public class SkillTest {
    private GameCanvas canvas;
    private Player player;

    @Before
    public void startANewGame() throws Exception {
        this.canvas = Phone.start();
        // a new hero knows skill 0 at level 3 and skill 2 at level 1
        this.player = new Player();
    }

    private String name(int skillId) {
        return SkillTable.getSkill(skillId).name;
    }

    @Test
    public void theTreeOpensMovesAndDescribesTheSelectedSkill() throws Exception {
        // The table also holds an entry at index 14, past the count, that has no requirements.
        assertEquals(14, SkillTable.skillCount);
        assertNull(SkillTable.getSkill(14).requiredIds);
        Phone.open(4);
        // the selected, learned skill stands green in the middle of the tree's viewport
        Image frame = Phone.paint();
        int[] pixel = new int[1];
        // The 189 × 225 tree is centred on the screen, so on a 240-wide screen x = (240 − 189) / 2
        // + 85 = 110.
        frame.getRGB(pixel, 0, 1, (this.canvas.width - 189) / 2 + 85, (this.canvas.height - 225) / 2 + 166, 1, 1);
        // Masks off alpha and compares the RGB with pure green.
        assertEquals(65280, pixel[0] & 16777215);
        Phone.press(Phone.down);
        // Down moves from skill 0 to skill 4, and right moves on to 5.
        assertEquals(4, this.canvas.skillId);
        Phone.press(Phone.right);
        assertEquals(5, this.canvas.skillId);
        Phone.press(Phone.fire);
        // Fire opens the description of the selected skill.
        assertTrue(this.canvas.message.startsWith("$" + this.name(5) + "/&"));
        Phone.press(Phone.fire, Phone.up, Phone.BACK);
        assertEquals(-1, this.canvas.skillId);
    }

    @Test
    public void aSkillIsLearnableOnceEachPrerequisiteHasReachedItsLevel() {
        assertTrue(SkillTable.canLearn(this.player, 1));
        // skill 2 is at level 1 of the 2 that skill 6 needs
        assertFalse(SkillTable.canLearn(this.player, 6));
        assertTrue(SkillTable.canLearn(this.player, 4));
    }

    @Test
    public void theDescriptionTellsTheStateTheRequirementsAndTheCost() {
        String unlearned = SkillTable.buildSkillDescription(this.player, SkillTable.getSkill(9));
        assertTrue(unlearned.indexOf("$Ko th\u1ef1c h\u00e0nh /&") > 0);
        // Each requirement appears as its name followed by the level it needs.
        assertTrue(unlearned.indexOf(":  /#" + this.name(4) + "/ Lv 3  /#" + this.name(5) + "/ Lv 3&") > 0);
        // An unlearned skill shows its cost as ????.
        assertTrue(unlearned.endsWith("M\u00e1u : /   ???? "));
        String learned = SkillTable.buildSkillDescription(this.player, SkillTable.getSkill(0));
        assertTrue(learned.indexOf("$C\u1ea5p  /3&") > 0);
        assertTrue(learned.endsWith("Mana : /  " + SkillTable.getSkill(0).cost));
        // Skill 2 ends with its percentage bonus instead of a cost.
        assertTrue(SkillTable.buildSkillDescription(this.player, SkillTable.getSkill(2)).endsWith("$ma\u0301u T\u0103ng:/5%&"));
        // skill 6 is unlearned and, like 7, 10 and 11, lists no requirements
        String passive = SkillTable.buildSkillDescription(this.player, SkillTable.getSkill(6));
        assertEquals(-1, passive.indexOf("y\u00eau c\u1ea7u"));
        assertTrue(passive.endsWith("$Pho\u0300g thu\u0309 v\u1eadt l\u00fd:/ ???? $Ph\u00f2g thu\u0309 ma thu\u00e2\u0323t:/ ???? "));
    }

    @Test
    public void theTreeSlidesByColumnAndRankFollowingTheSecondPrerequisite() {
        // skill 9 needs skills 4 and 5 and stands in the column of 5, whose root is skill 1
        assertArrayEquals(new int[] {50, 50}, SkillTable.getTreeOffset(9, 0));
        // Here the first number stays 0 and the second moves by −75.
        assertArrayEquals(new int[] {0, -75}, SkillTable.getTreeOffset(1, 13));
    }
}
