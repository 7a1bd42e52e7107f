/*
 * Item that puts a track buggy on top of the clicked block and fills its tank from the FuelTicks
 * value kept in the stack's custom data.
 */
package valriza.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import valriza.entity.TrackBuggyEntity;
import valriza.init.ValriZaModEntities;

public class PortableTrackBuggyItem extends Item {
	public PortableTrackBuggyItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		if (!level.isClientSide()) {
			ItemStack stack = context.getItemInHand();
			BlockPos pos = context.getClickedPos().above();
			TrackBuggyEntity buggy = ValriZaModEntities.TRACK_BUGGY.get().create(level);
			// The buggy is centred on the block above the click and faces the player's yaw: a
			// click on (3, 0, 3) at yaw 90 gives (3.5, 1, 3.5) and yaw 90.
			buggy.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0f);
			// No custom data means an empty tank.
			buggy.setFuel(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("FuelTicks"));
			level.addFreshEntity(buggy);
			Player player = context.getPlayer();
			// Creative players keep the item; with no player it is always used up.
			if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
		}
		return InteractionResult.sidedSuccess(level.isClientSide());
	}
}
