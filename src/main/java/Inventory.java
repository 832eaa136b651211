/*
 * Holds the player's items as one Vector of ItemSlot: equipment gets one slot per piece, while
 * every other item shares one counted stack per group and id. getItems builds each tab's list
 * fresh on every call, and addItem and removeItems reach an existing stack through find.
 */
import java.util.Vector;

/**
 * The items the player holds. Tab 0 is the equipment (kinds 0 and 2), tab 1 everything else.
 */
public final class Inventory {
    private Vector slots = new Vector();

    public Vector getItems(int tab) {
        Vector result = new Vector();
        for (int i = 0; i < this.slots.size(); ++i) {
            ItemSlot slot = (ItemSlot) this.slots.elementAt(i);
            // Tab 0 gets equipment and any other tab the rest, both in the order the slots were
            // added.
            if (isEquipment(slot.group) == (tab == 0)) {
                result.addElement(slot);
            }
        }
        return result;
    }

    /**
     * Equipment takes a slot a piece; other items join the stack of the same group and id.
     */
    public void addItem(ItemSlot slot, int count) {
        if (isEquipment(slot.group)) {
            for (int i = 0; i < count; ++i) {
                this.slots.addElement(new ItemSlot(slot.group, slot.id));
            }
            return;
        }
        ItemSlot held = this.find(slot.group, slot.id);
        if (held == null) {
            held = new ItemSlot(slot.group, slot.id);
            // A new ItemSlot starts at count 1, so it is zeroed first: three potions into an empty
            // inventory give 3, not 4.
            held.count = 0;
            this.slots.addElement(held);
        }
        held.count += count;
    }

    public void removeItem(ItemSlot slot) {
        this.slots.removeElement(slot);
    }

    public void removeItems(int group, int id, int count) {
        ItemSlot held = this.find(group, id);
        // Taking 3 from a stack of 3 leaves 0, which drops the stack.
        held.count -= count;
        if (held.count <= 0) {
            this.slots.removeElement(held);
        }
    }

    private ItemSlot find(int group, int id) {
        for (int i = 0; i < this.slots.size(); ++i) {
            ItemSlot slot = (ItemSlot) this.slots.elementAt(i);
            if (slot.group == group && slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    private static boolean isEquipment(int group) {
        int kind = ItemDatabase.itemGroups[group].kind;
        return kind == 0 || kind == 2;
    }
}
