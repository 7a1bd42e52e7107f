/*
 * Draws the track buggy as a box model of a body, two tracks and a sprocket bar, tilted to match
 * the entity. Each frame it blends last tick's and this tick's terrain, speed and turn angles by
 * partialTick. It adds a fading landing bob to pitch and a hit wobble to roll, then turns by yaw,
 * pitch and roll. It spins the sprockets with the track timer before drawing.
 */
package valriza.client.renderer;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import valriza.ValriZaMod;
import valriza.entity.TrackBuggyEntity;

public class TrackBuggyRenderer extends EntityRenderer<TrackBuggyEntity> {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(ValriZaMod.MODID, "textures/entity/track_buggy.png");
	private final ModelPart root;
	private final ModelPart sprockets;

	public TrackBuggyRenderer(EntityRendererProvider.Context context) {
		super(context);
		// Placeholder model in pixels, nose towards +Z: a body on two tracks and rear sprockets.
		root = new ModelPart(List.of(), Map.of(
				"body", part(-12, 4, -16, 24, 10, 32),
				"left_track", part(-16, 0, -16, 4, 8, 32),
				"right_track", part(12, 0, -16, 4, 8, 32),
				"sprockets", part(-16, -3, -3, 32, 6, 6)));
		// The sprocket pivot is moved to y 4 and z -12 pixels, behind centre since the nose is +Z,
		// so its xRot spins the bar about that rear point.
		sprockets = root.getChild("sprockets");
		sprockets.y = 4f;
		sprockets.z = -12f;
	}

	private static ModelPart part(float x, float y, float z, float width, float height, float depth) {
		return new ModelPart(List.of(new ModelPart.Cube(0, 0, x, y, z, width, height, depth, 0f, 0f, 0f, false, 64f, 64f,
				EnumSet.allOf(Direction.class))), Map.of());
	}

	@Override
	public void render(TrackBuggyEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		poseStack.pushPose();
		// Blends previous and current angles: a partialTick of 0.25 takes three quarters of the
		// old value and a quarter of the new.
		float pitch = Mth.lerp(partialTick, entity.terrainPitchO + entity.speedLeanO, entity.terrainPitch + entity.speedLean);
		float roll = Mth.lerp(partialTick, entity.terrainRollO + entity.turnRollO, entity.terrainRoll + entity.turnRoll);
		// The landing shake fades out over 30 ticks from its peak.
		float sinceLanding = entity.tickCount - entity.landingShakeTick + partialTick;
		// Example: a peak of 17 swings pitch by up to 3.4 degrees; 15 ticks after landing that
		// swing is halved, and from 30 ticks on it is zero.
		pitch += entity.landingShakePeak * 0.2f * Mth.sin(sinceLanding * 1.5f) * Math.max(0f, 1f - sinceLanding / 30f);
		// A hit rocks the body to the side of its shake direction while the damage fades.
		float hurt = entity.getDamageTaken() - partialTick;
		if (hurt > 0f) roll += Mth.sin(hurt) * hurt / 10f * entity.getShakeDir();
		// Yaw goes first so that pitch and roll tilt about the buggy's own axes rather than the
		// world's.
		poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
		poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
		poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
		sprockets.xRot = entity.trackAnimationTimer;
		root.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight, OverlayTexture.NO_OVERLAY);
		poseStack.popPose();
		super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(TrackBuggyEntity entity) {
		return TEXTURE;
	}
}
