/**
 * Items of one kind in the inventory: a whole piece of equipment, or a stack of count.
 */
public final class ItemSlot {
    int group;
    int id;
    int count = 1;

    public ItemSlot(int group, int id) {
        this.group = group;
        this.id = id;
    }
}
