// Stand-in for Minecraft's entity/passive/TameableEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.UUID;

/**
 * An animal a player can own: tamed flag, owner UUID, whether it was told to sit and whether it sits. The owner is
 * found by UUID in the entity's world ({@link #method_35057}).
 */
public abstract class class_1321 extends class_1429 implements class_6025 {
    private boolean tamed;
    private UUID ownerUuid;
    private boolean sitting;
    private boolean inSittingPose;

    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6181() { return tamed; } // isTamed
    public void setTamed(boolean tamed) { this.tamed = tamed; }

    @Override
    public UUID method_6139() { return ownerUuid; } // getOwnerUuid
    public void setOwnerUuid(UUID uuid) { this.ownerUuid = uuid; }

    @Override
    public class_1924 method_48926() { return method_37908(); } // getWorld

    /** Tames this one for {@code player}. */
    public void method_6170(class_1657 player) { // setOwner
        // This stub does not trigger the tame-animal advancement, unlike Minecraft.
        setTamed(true);
        setOwnerUuid(player.method_5667());
    }

    public boolean method_6171(class_1309 entity) { return entity != null && entity.method_5667().equals(ownerUuid); } // isOwner

    public boolean method_24345() { return sitting; } // isSitting
    public void method_24346(boolean sitting) { this.sitting = sitting; } // setSitting
    public boolean method_6172() { return inSittingPose; } // isInSittingPose
    public void method_6179(boolean inSittingPose) { this.inSittingPose = inSittingPose; } // setInSittingPose

    public boolean method_6178(class_1309 target, class_1309 owner) { return true; } // canAttackWithOwner

    /** A tamed one is on its owner's side. */
    @Override
    public boolean method_5722(class_1297 other) { // isTeammate
        if (tamed) {
            class_1309 owner = method_35057();
            if (other == owner) return true;
            if (owner != null) return owner.method_5722(other);
        }
        return super.method_5722(other);
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
        nbt.method_10556("Sitting", sitting);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        if (nbt.method_25928("Owner")) {
            ownerUuid = nbt.method_25926("Owner");
            tamed = true;
        } else {
            ownerUuid = null;
            tamed = false;
        }
        sitting = nbt.method_10577("Sitting");
        inSittingPose = sitting;
    }
}
