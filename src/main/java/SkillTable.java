/*
 * Reads skill definitions from a text resource into a static array, then answers prerequisite-tree
 * queries, draws the skill tree screen and builds each skill's description text. loadSkills must
 * run first, because every other method reads skills or iconSheetPath, which only it sets. A skill
 * is addressed either by its array index (its id) or by a rank and rankId pair, and each entry in
 * requiredIds is a rankId in the rank below, resolved with findSkill. The tree layout takes each
 * node's row from its rank and its column from the rankId of the rank-0 skill reached through
 * findRootId. drawSkillTree and drawSkillIcon share one icon sheet, loaded on first use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillTable {
    /**
     * Indexed by skill id; only the first skillCount entries get rank, rankId, requiredIds, iconId
     * and requiredLevel, so every tree search loops only up to skillCount.
     */
    private static MagicSkill[] skills;
    private static Image iconSheet;
    private static String iconSheetPath;
    public static int skillCount;
    /**
     * Icon grids in two columns: entry [i][j] is the tile drawn at column i, row j, and the
     * matching entry of leftSkillIds or rightSkillIds is the learnedSkills slot whose level is
     * printed beside it.
     */
    private static int[][] leftIconIds = new int[][] {new int[] {0, 1, 2, 3}, new int[] {4, 5, 6, 7} };
    private static int[][] rightIconIds = new int[][] {new int[] {8, 9, 10}, new int[] {11, 12, 13} };
    private static int[][] leftSkillIds = new int[][] {new int[] {0, 4, 8, 12}, new int[] {1, 5, 9, 13} };
    private static int[][] rightSkillIds = new int[][] {new int[] {2, 6, 10}, new int[] {3, 7, 11} };

    public static int[] getTreeOffset(final int fromId, final int toId) {
        final int[] offset = new int[2];
        final MagicSkill fromSkill = getSkill(fromId);
        final MagicSkill toSkill = getSkill(toId);
        // Columns come from the root skill's rankId, 50 px each, and rows from rank, 25 px each,
        // as drawSkillTree places them. For example, roots with rankId 3 and 1 at ranks 2 and 0
        // give {100, 50}. Both ids must be valid, because getSkill returns null otherwise.
        offset[0] = (findRootId(fromId) - findRootId(toId)) * 50;
        offset[1] = (fromSkill.rank - toSkill.rank) * 25;
        return offset;
    }

    /**
     * Draws a fixed grid of icons with learned levels on a panel centred on the canvas, then draws
     * the tree inside a 112 by 79 window at clipX, clipY. In that tree, selectedId's node sits at
     * offset and every other node is placed relative to it.
     */
    public static void drawSkillTree(final Player player, final int selectedId, final Graphics graphics, final int clipX, final int clipY, final int infoX, final int infoY, final int[] offset) {
        final int left = (GameCanvas.instance.width - GameAssets.panelWidth) / 2;
        final int top = (GameCanvas.instance.height - GameAssets.panelHeight) / 2;
        if (iconSheet == null) {
            iconSheet = Painter.loadImage(iconSheet, iconSheetPath);
        }
        // Left grid is 2 columns 40 px apart and 4 rows 22 px apart, with the level printed 13 px
        // right of its icon; the last drawText argument is (level - 1) / 3, so levels 1 to 3 give
        // 0 and 4 to 6 give 1.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                Painter.drawTile(graphics, iconSheet, left + 27 + i * 40, top + 42 + j * 22, 16, 16, leftIconIds[i][j]);
                if (player.learnedSkills[leftSkillIds[i][j]] != null) {
                    Painter.drawText(graphics, left + 27 + i * 40 + 13, top + 42 + j * 22, new StringBuffer().append(player.learnedSkills[leftSkillIds[i][j]].level).toString(), (player.learnedSkills[leftSkillIds[i][j]].level - 1) / 3, true);
                }
            }
        }
        // Right grid has 3 rows, with columns 35 px apart starting 112 px from the panel edge.
        for (int k = 0; k < 2; k++) {
            for (int l = 0; l < 3; l++) {
                Painter.drawTile(graphics, iconSheet, left + 112 + k * 35, top + 42 + l * 22, 16, 16, rightIconIds[k][l]);
                if (player.learnedSkills[rightSkillIds[k][l]] != null) {
                    Painter.drawText(graphics, left + 112 + k * 35 + 13, top + 42 + l * 22, new StringBuffer().append(player.learnedSkills[rightSkillIds[k][l]].level).toString(), (player.learnedSkills[rightSkillIds[k][l]].level - 1) / 3, true);
                }
            }
        }
        // selectedId must be a valid id, since its rank and root column are read for every node.
        final MagicSkill selected = getSkill(selectedId);
        for (int skillIndex = 0; skillIndex < skillCount; skillIndex++) {
            // The clip is set again before each node so its lines and box are cut to the tree
            // window.
            graphics.setClip(clipX, clipY, 112, 79);
            final MagicSkill node = getSkill(skillIndex);
            // For example, a node whose root rankId is 2 with a selected root of 0 lands 100 px
            // right of offset[0].
            final int nodeX = offset[0] + (findRootId(skillIndex) - findRootId(selectedId)) * 50;
            final int nodeY = offset[1] + (node.rank - selected.rank) * 25;
            // Lines are drawn before the node's box, so the box covers the line end that starts at
            // its top edge.
            if (node.requiredIds != null) {
                for (int needIndex = 0; needIndex < node.requiredIds.length; needIndex++) {
                    // findSkill returns null when no such skill exists, and required.id is read
                    // next, so each prerequisite must exist in the rank below.
                    final MagicSkill required = findSkill(node.rank - 1, node.requiredIds[needIndex]);
                    // red until the prerequisite has reached its required level
                    graphics.setColor(16711680);
                    if (player.learnedSkills[required.id] != null && player.learnedSkills[required.id].level >= required.requiredLevel) {
                        graphics.setColor(16770048);
                    }
                    // from the top of this node to the bottom of the prerequisite's
                    graphics.drawLine(nodeX + 10, nodeY, offset[0] + (findRootId(required.id) - findRootId(selectedId)) * 50 + 10, offset[1] + (required.rank - selected.rank) * 25 + 20);
                }
            }
            if (Painter.intersects(clipX, clipY, 112, 79, nodeX, nodeY, 20, 20)) {
                // Colour precedence: green when already learned, otherwise yellow when canLearn
                // allows it and red when it does not.
                if (canLearn(player, skillIndex)) {
                    graphics.setColor(16776960);
                } else {
                    graphics.setColor(16711680);
                }
                if (player.learnedSkills[skillIndex] != null) {
                    graphics.setColor(65280);
                }
                graphics.fillRect(nodeX, nodeY, 20, 20);
                drawSkillIcon(skillIndex, graphics, nodeX + 2, nodeY + 2);
            }
        }
    }

    /**
     * Returns true for a skill with no prerequisites; otherwise every prerequisite must be learned
     * at or above the requiredLevel stored on that prerequisite skill. It does not check whether
     * skillId itself is already learned.
     */
    public static boolean canLearn(final Player player, final int skillId) {
        final MagicSkill skill;
        if ((skill = getSkill(skillId)).requiredIds == null) {
            return true;
        }
        for (int i = 0; i < skill.requiredIds.length; i++) {
            final MagicSkill required = findSkill(skill.rank - 1, skill.requiredIds[i]);
            if (player.learnedSkills[required.id] == null || player.learnedSkills[required.id].level < required.requiredLevel) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the text in this order: name, intro, learned level or a not-learned note, the
     * prerequisite list, then passive bonuses or active cost. The $, /, &, # and * characters are
     * markup passed through to the text renderer.
     */
    public static String buildSkillDescription(final Player player, final MagicSkill magicSkill) {
        final StringBuffer stringBuffer;
        (stringBuffer = new StringBuffer("$")).append(magicSkill.name);
        stringBuffer.append("/&$Chi ti\u1ebft k\u1ef9 n\u0103ng&$");
        stringBuffer.append(magicSkill.intro);
        stringBuffer.append("/&*T\u00ecnh tr\u1ea1ng :/&");
        if (player.learnedSkills[magicSkill.id] == null) {
            stringBuffer.append("$Ko th\u1ef1c h\u00e0nh /&");
        } else {
            stringBuffer.append("$C\u1ea5p  /");
            stringBuffer.append(player.learnedSkills[magicSkill.id].level);
            stringBuffer.append("&");
        }
        // Prerequisites are listed only for an unlearned skill above rank 0 whose id is not 6, 7,
        // 10 or 11.
        if (magicSkill.rank != 0 && player.learnedSkills[magicSkill.id] == null && magicSkill.id != 6 && magicSkill.id != 10 && magicSkill.id != 7 && magicSkill.id != 11) {
            stringBuffer.append("$Th\u1ef1c h\u00e0nh c\u00e1c y\u00eau c\u1ea7u:");
            for (int n = 0; n < magicSkill.requiredIds.length; n++) {
                stringBuffer.append("  /#");
                stringBuffer.append(findSkill(magicSkill.rank - 1, magicSkill.requiredIds[n]).name);
                stringBuffer.append("/ Lv ");
                // Shows the same requiredLevel threshold that canLearn tests.
                stringBuffer.append(findSkill(magicSkill.rank - 1, magicSkill.requiredIds[n]).requiredLevel);
            }
            stringBuffer.append("&");
        }
        // Type -1 marks a passive skill, and its bonus lines appear only when costType is 0.
        if (magicSkill.type == -1) {
            stringBuffer.append("$K\u1ef9 n\u0103ng th\u1ee5 \u0111\u1ed9ng /&");
            if (magicSkill.costType == 0) {
                // bonus[0] and bonus[1] each pick a stat label from 0 to 6, and -1 skips that
                // slot. bonus[2] is the percent per level, so level 3 with bonus[2] = 5 shows 15%.
                for (int k = 0; k < 2; k++) {
                    if (magicSkill.bonus[k] != -1) {
                        switch (magicSkill.bonus[k]) {
                            case 0: {
                                stringBuffer.append("$ma\u0301u T\u0103ng:/");
                                break;
                            }
                            case 1: {
                                stringBuffer.append("$Mana T\u0103ng:/");
                                break;
                            }
                            case 2: {
                                stringBuffer.append("$T\u1ea5n c\u00f4ng v\u1eadt l\u00fd:/");
                                break;
                            }
                            case 3: {
                                stringBuffer.append("$Pho\u0300g thu\u0309 v\u1eadt l\u00fd:/");
                                break;
                            }
                            case 4: {
                                stringBuffer.append("$T\u1ea5n c\u00f4ng ma thu\u00e2\u0323t:/");
                                break;
                            }
                            case 5: {
                                stringBuffer.append("$Ph\u00f2g thu\u0309 ma thu\u00e2\u0323t:/");
                                break;
                            }
                            case 6: {
                                stringBuffer.append("$Agility:/");
                                break;
                            }
                        }
                        if (player.learnedSkills[magicSkill.id] != null) {
                            stringBuffer.append(player.learnedSkills[magicSkill.id].level * magicSkill.bonus[2]);
                            stringBuffer.append("%&");
                        } else {
                            stringBuffer.append(" ???? ");
                        }
                    }
                }
            }
        } else {
            // Active skills show the resource spent, where costType 0 gives the first label and
            // any other value gives Mana, plus the learned skill's currentCost.
            stringBuffer.append("$K\u1ef9 n\u0103ng ho\u1ea1t \u0111\u1ed9ng   ");
            stringBuffer.append("  Ti\u00eau th\u1ee5");
            if (magicSkill.costType == 0) {
                stringBuffer.append("M\u00e1u : /  ");
            } else {
                stringBuffer.append("Mana : /  ");
            }
            if (player.learnedSkills[magicSkill.id] != null) {
                stringBuffer.append(player.learnedSkills[magicSkill.id].currentCost);
            } else {
                stringBuffer.append(" ???? ");
            }
        }
        return stringBuffer.toString();
    }

    // follows the prerequisites down to the first rank and returns that skill's rank id
    private static int findRootId(final int skillId) {
        MagicSkill magicSkill;
        // A skill with two or more prerequisites follows the second one (index 1), the same choice
        // getParentSkill makes. The walk ends at a skill with null requiredIds. For example, a
        // rank-2 skill needing {0, 3} moves to rankId 3 in rank 1.
        for (magicSkill = getSkill(skillId); magicSkill.requiredIds != null; magicSkill = ((magicSkill.requiredIds.length == 1) ? findSkill(magicSkill.rank - 1, magicSkill.requiredIds[0]) : findSkill(magicSkill.rank - 1, magicSkill.requiredIds[1]))) {}
        return magicSkill.rankId;
    }

    /**
     * Draws the 16 px tile given by the skill's iconId; drawSkillTree passes a point 2 px inside
     * its 20 px box, so the icon is centred.
     */
    public static void drawSkillIcon(final int skillId, final Graphics graphics, final int x, final int y) {
        if (iconSheet == null) {
            iconSheet = Painter.loadImage(iconSheet, iconSheetPath);
        }
        Painter.drawTile(graphics, iconSheet, x, y, 16, 16, getSkill(skillId).iconId);
    }

    /**
     * Parses the text in one forward pass: each search starts at index, so the markers must appear
     * in the file in the order read here. Each value runs from just after its '=' to the next '|',
     * or to the line break for the header counts and the intro.
     */
    public static void loadSkills() {
        String text;
        // The '=' is searched for after the marker, and its position becomes the start of the
        // value.
        int index = (text = GameCanvas.instance.readText("/option/magic.txt")).indexOf("@imgSrc=", 0);
        final int imgSrcPos = text.indexOf("=", index);
        index = imgSrcPos;
        iconSheetPath = text.substring(index + 1, text.indexOf("|", imgSrcPos));
        final int countPos;
        index = (countPos = text.indexOf("=", text.indexOf("@count=", index)));
        final int totalCount = Integer.parseInt(text.substring(countPos + 1, text.indexOf("\r\n", index)));
        final int mainCountPos;
        index = (mainCountPos = text.indexOf("=", text.indexOf("@maincount=", index)));
        // remainingMain counts down so that only the first maincount records are read with tree
        // fields.
        int remainingMain = skillCount = Integer.parseInt(text.substring(mainCountPos + 1, text.indexOf("\r\n", index)));
        // The array is sized by @count, so records after maincount keep only the common fields.
        skills = new MagicSkill[totalCount];
        for (int i = 0; i < skills.length; i++) {
            final MagicSkill magicSkill;
            (magicSkill = new MagicSkill()).id = i;
            final int namePos;
            index = (namePos = text.indexOf("=", text.indexOf("@magic=", index)));
            magicSkill.name = text.substring(namePos + 1, text.indexOf("|", index));
            final int sortPos;
            index = (sortPos = text.indexOf("=", text.indexOf("@sort", index)));
            final String sortFlag;
            // sortable is cleared only for the exact value F; any other value leaves it as
            // MagicSkill sets it.
            if ((sortFlag = text.substring(sortPos + 1, text.indexOf("|", index))).equals("F")) {
                magicSkill.sortable = false;
            }
            // only the first skillCount entries carry tree data
            if (remainingMain > 0) {
                --remainingMain;
                final int imgIdPos;
                index = (imgIdPos = text.indexOf("=", text.indexOf("@imgID=", index)));
                magicSkill.iconId = Integer.parseInt(text.substring(imgIdPos + 1, text.indexOf("|", index)));
                final int limitPos;
                index = (limitPos = text.indexOf("=", text.indexOf("@liml=", index)));
                magicSkill.requiredLevel = Integer.parseInt(text.substring(limitPos + 1, text.indexOf("|", index)));
                final int rankPos;
                index = (rankPos = text.indexOf("=", text.indexOf("@rank=", index)));
                magicSkill.rank = Integer.parseInt(text.substring(rankPos + 1, text.indexOf("|", index)));
                final int rankIdPos;
                index = (rankIdPos = text.indexOf("=", text.indexOf("@rankid=", index)));
                magicSkill.rankId = Integer.parseInt(text.substring(rankIdPos + 1, text.indexOf("|", index)));
                final int needCountPos;
                index = (needCountPos = text.indexOf("=", text.indexOf("@needcount=", index)));
                final int needCount;
                // A count of 0 leaves requiredIds null and reads no @needID, which is what marks a
                // root for the tree methods.
                if ((needCount = Integer.parseInt(text.substring(needCountPos + 1, text.indexOf("|", index)))) != 0) {
                    magicSkill.requiredIds = new int[needCount];
                    final int needIdPos;
                    index = (needIdPos = text.indexOf("=", text.indexOf("@needID=", index)));
                    magicSkill.requiredIds = Painter.parseInts(text.substring(needIdPos + 1, text.indexOf("|", index)), needCount);
                }
            }
            final int aniPos;
            index = (aniPos = text.indexOf("=", text.indexOf("@aniID=", index)));
            magicSkill.animationId = (byte)Integer.parseInt(text.substring(aniPos + 1, text.indexOf("|", index)));
            final int typePos;
            index = (typePos = text.indexOf("=", text.indexOf("@type=", index)));
            magicSkill.type = Integer.parseInt(text.substring(typePos + 1, text.indexOf("|", index)));
            final int areaPos;
            index = (areaPos = text.indexOf("=", text.indexOf("@area=", index)));
            magicSkill.area = Integer.parseInt(text.substring(areaPos + 1, text.indexOf("|", index)));
            final int hurtPos;
            index = (hurtPos = text.indexOf("=", text.indexOf("@hurt=", index)));
            magicSkill.damage = Integer.parseInt(text.substring(hurtPos + 1, text.indexOf("|", index)));
            final int effectPos;
            index = (effectPos = text.indexOf("=", text.indexOf("@effect=", index)));
            magicSkill.effect = Integer.parseInt(text.substring(effectPos + 1, text.indexOf("|", index)));
            final int bonusPos;
            index = (bonusPos = text.indexOf("=", text.indexOf("@fuhurt=", index)));
            // The number of values parsed is the length of the bonus array that MagicSkill already
            // holds; buildSkillDescription reads indexes 0 to 2.
            magicSkill.bonus = Painter.parseInts(text.substring(bonusPos + 1, text.indexOf("|", index)), magicSkill.bonus.length);
            final int costPos;
            index = (costPos = text.indexOf("=", text.indexOf("@cost=", index)));
            magicSkill.cost = Integer.parseInt(text.substring(costPos + 1, text.indexOf("|", index)));
            final int costTypePos;
            index = (costTypePos = text.indexOf("=", text.indexOf("@costtype=", index)));
            magicSkill.costType = Integer.parseInt(text.substring(costTypePos + 1, text.indexOf("|", index)));
            final int delayPos;
            index = (delayPos = text.indexOf("=", text.indexOf("@delay=", index)));
            magicSkill.delay = Integer.parseInt(text.substring(delayPos + 1, text.indexOf("|", index)));
            final int introPos;
            index = (introPos = text.indexOf("=", text.indexOf("@intro=", index)));
            // The intro ends at the line break rather than at '|', so it may contain '|'.
            magicSkill.intro = text.substring(introPos + 1, text.indexOf("\r\n", index));
            skills[i] = magicSkill;
        }
    }

    /**
     * Returns null for ids outside the array, such as -1 or skills.length.
     */
    public static MagicSkill getSkill(final int skillId) {
        if (skillId < 0 || skillId >= skills.length) {
            return null;
        }
        return skills[skillId];
    }

    /**
     * Returns the first main skill, in array order, one rank deeper whose prerequisites include
     * this skill's rankId, or null if none does. Every skill in that deeper rank has its
     * requiredIds read.
     */
    public static MagicSkill getChildSkill(final MagicSkill magicSkill) {
        for (int i = 0; i < skillCount; i++) {
            if (skills[i].rank == magicSkill.rank + 1) {
                for (int j = 0; j < skills[i].requiredIds.length; j++) {
                    if (skills[i].requiredIds[j] == magicSkill.rankId) {
                        return skills[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same rule as findRootId: the only prerequisite, or the second of several. An empty
     * array gives null.
     */
    public static MagicSkill getParentSkill(final MagicSkill magicSkill) {
        if (magicSkill.requiredIds == null) {
            return null;
        }
        if (magicSkill.requiredIds.length == 1) {
            return findSkill(magicSkill.rank - 1, magicSkill.requiredIds[0]);
        }
        if (magicSkill.requiredIds.length > 1) {
            return findSkill(magicSkill.rank - 1, magicSkill.requiredIds[1]);
        }
        return null;
    }

    /**
     * Linear search over the main skills. A negative rank returns null without searching, so a
     * lookup of rank - 1 from a rank-0 skill yields null.
     */
    public static MagicSkill findSkill(final int rank, final int rankId) {
        if (rank < 0 || rankId < 0) {
            return null;
        }
        for (int i = 0; i < skillCount; i++) {
            if (skills[i].rank == rank && skills[i].rankId == rankId) {
                return skills[i];
            }
        }
        return null;
    }
}
