/**
 * The player's hero.
 */
public final class Player {
    static int questProgress = 0;
    // 0 or 1: which half of the equipment groups is the hero's
    static int heroType = 0;
    /**
     * The hero's level. Past PremiumOffers.levelCap the level-up offer needs offer 12 first.
     */
    int level = 1;
    /**
     * Indexed by skill id; null where the skill is not learned.
     */
    MagicSkill[] learnedSkills = new MagicSkill[SkillTable.skillCount];

    public Player() {
        // A new hero knows the first fire skill well enough to go on, and the first passive.
        this.learn(0, 3);
        this.learn(2, 1);
    }

    private void learn(int skillId, int level) {
        MagicSkill learned = new MagicSkill();
        learned.id = skillId;
        learned.level = level;
        learned.currentCost = SkillTable.getSkill(skillId).cost;
        this.learnedSkills[skillId] = learned;
    }
}
