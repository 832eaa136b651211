/**
 * A skill as /option/magic.txt describes it. In Player.learnedSkills it is the player's copy,
 * with the level reached and the cost paid at that level.
 */
public final class MagicSkill {
    int id;
    String name;
    boolean sortable = true;
    int iconId;
    int requiredLevel;
    int rank;
    int rankId;
    int[] requiredIds;
    byte animationId;
    int type;
    int area;
    int damage;
    int effect;
    /**
     * Two stat codes (-1 for none) and the percentage each level adds.
     */
    int[] bonus = new int[3];
    int cost;
    int costType;
    int delay;
    String intro;
    int level;
    int currentCost;
}
