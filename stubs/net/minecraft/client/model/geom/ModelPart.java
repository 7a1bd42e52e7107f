// Stand-in for the game's ModelPart.
package net.minecraft.client.model.geom;

import java.util.*;
import com.mojang.blaze3d.vertex.*;
import net.minecraft.core.Direction;
import org.joml.*;

public final class ModelPart {
	public float x, y, z, xRot, yRot, zRot;
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	public ModelPart getChild(String name) { return children.get(name); }

	public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
		poseStack.pushPose();
		poseStack.translate(x / 16f, y / 16f, z / 16f);
		poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
		Matrix4f pose = poseStack.last().pose();
		for (Cube cube : cubes) {
			// Only each cube's eight corners reach the buffer here; the game's ModelPart draws
			// textured faces with light and overlay.
			for (int corner = 0; corner < 8; corner++) {
				Vector3f at = pose.transformPosition(new Vector3f((corner & 1) == 0 ? cube.minX : cube.maxX,
						(corner & 2) == 0 ? cube.minY : cube.maxY, (corner & 4) == 0 ? cube.minZ : cube.maxZ));
				buffer.addVertex(at.x, at.y, at.z);
			}
		}
		for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay);
		poseStack.popPose();
	}

	public static class Cube {
		private final float minX, minY, minZ, maxX, maxY, maxZ;

		/**
		 * Texture, mirror and face arguments are ignored here.
		 */
		public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
				float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight, Set<Direction> faces) {
			minX = (x - growX) / 16f;
			minY = (y - growY) / 16f;
			minZ = (z - growZ) / 16f;
			maxX = (x + width + growX) / 16f;
			maxY = (y + height + growY) / 16f;
			maxZ = (z + depth + growZ) / 16f;
		}
	}
}
