/*
 * Builds archives in memory that hold box models and checks what ModelData decodes from them:
 * vertex and face counts, the bounds after lighting, then merging, a quarter turn, scaling,
 * translation and recolouring. The second test puts frames and a skeleton into LocDefinition's
 * static archives and applies sequence frames through buildShape and buildPlain. It checks that
 * each call returns a changed copy and leaves the lit model untouched. The archive helper loads a
 * reference table and then fills groupData directly, so nothing is read from disk or the network.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Models and their animation: the stand-in's box models decoded by ModelData, transformed and lit
 * into a Frame, and a sequence frame of its skeleton applied as LocDefinition.buildShape does for
 * an actor.
 */
class ModelTest {

    /** An archive holding the groups in memory, as the update protocol fills it. */
    static Archive archive(StandInCache.Group... groups) throws IOException {
        Archive archive = new Archive(false, false) {
        };
        // The reference table is loaded first so the archive knows the group and file ids, and
        // each group's packed files then go straight into groupData under the id given by its
        // position in the argument list.
        archive.load(StandInCache.raw(StandInCache.referenceTable(List.of(groups), new int[groups.length], 0)), (byte) 0);
        for (int id = 0; id < groups.length; id++) {
            archive.groupData[id] = StandInCache.raw(StandInCache.pack(groups[id].files));
        }
        return archive;
    }

    static StandInCache.Group group(byte[]... files) {
        return new StandInCache.Group("", StandInModels.names(files.length), files);
    }

    static Frame body() throws IOException {
        // Going by the checks below, the body box is 64 wide on x, rises from y 0 to 150 and is 40
        // deep on z.
        Archive models = archive(group(StandInModels.box(64, 0, 150, 40, StandInModels.BODY_COLOUR, StandInModels.LOWER)));
        return ModelData.load(models, 0, 0).light(64, 850, -30, -50, -30);
    }

    @Test
    void aBoxModelIsDecodedMergedTurnedScaledAndRecoloured() throws IOException {
        Archive models = archive(group(StandInModels.box(64, 0, 150, 40, StandInModels.BODY_COLOUR, StandInModels.LOWER)),
                group(StandInModels.box(40, 150, 190, 40, StandInModels.SKIN, StandInModels.UPPER)));
        ModelData body = ModelData.load(models, 0, 0);
        // Group 0 holds only file 0, so asking for file 1 gives null.
        assertNull(ModelData.load(models, 0, 1), "no such file");
        // A box has 8 corners and 12 triangular faces.
        assertEquals(8, body.vertexCount);
        assertEquals(12, body.faceCount);
        Frame lit = body.light(64, 850, -30, -50, -30);
        lit.calculateBounds();
        // The height of 150 is the box's y extent, minX of -32 is half of 64 and maxZ of 20 is
        // half of 40.
        assertEquals(150, lit.modelHeight * -1216200879);
        assertEquals(-32, lit.minX);
        assertEquals(20, lit.maxZ);

        // The merged model keeps the body's vertices and faces first and then the upper box's,
        // giving 8 + 8 = 16 vertices.
        ModelData merged = new ModelData(new ModelData[] { body, ModelData.load(models, 1, 0) }, 2);
        assertEquals(16, merged.vertexCount);
        assertEquals(190, merged.light(64, 850, -30, -50, -30).getHeight());
        // a quarter turn swaps the extents; the height doubles and rises by 10
        merged.rotate90();
        merged.scale(128, 256, 128);
        merged.translate(0, -10, 0);
        Frame turned = merged.light(64, 850, -30, -50, -30);
        // Traced: the quarter turn swaps x and z, so minX becomes -20 and maxZ becomes 32. Scaling
        // y by 256 / 128 turns 190 into 380, and the translation by -10 adds 10 more, giving 390.
        assertEquals(390, turned.getHeight());
        assertEquals(-20, turned.minX);
        assertEquals(32, turned.maxZ);
        // the body's faces are made in the first body colour, which a look's colour replaces
        merged.recolor((short) StandInModels.BODY_COLOUR, (short) 1234);
        assertEquals(1234, merged.faceColors[0]);
        // Face 12 is the first face of the upper box, which keeps its skin colour because the
        // merge kept the order.
        assertEquals(StandInModels.SKIN, merged.faceColors[12]);
    }

    @Test
    void aSequenceFrameMovesItsLabelsOnACopy() throws IOException {
        // Both static archives have to be set before readLoop and buildShape, since the frames and
        // the skeleton are looked up through them.
        LocDefinition.archiveRef = archive(group(StandInModels.frames()));
        LocDefinition.cacheArchive = archive(group(StandInModels.skeleton()));
        LocDefinition wave = new LocDefinition();
        wave.readLoop(new PacketBuffer(StandInModels.sequence(StandInModels.SEQUENCES[StandInModels.WAVE])), 0);
        Frame body = body();
        // frame 0 of the wave turns the upper part (the top vertices) forward about the lower part
        Frame waved = wave.buildShape(body, 0, (byte) 0);
        assertNotSame(body, waved);
        assertEquals(150, body.getHeight(), "the lit model is left as it was");
        assertTrue(waved.getHeight() < 150);
        // Vertices in the lower group keep y 0 and their z, so the turn pivots about the lower
        // part.
        for (int vertex : waved.vertexGroups[StandInModels.LOWER]) {
            assertEquals(0, waved.verticesY[vertex]);
            assertEquals(body.verticesZ[vertex], waved.verticesZ[vertex]);
        }
        for (int vertex : waved.vertexGroups[StandInModels.UPPER]) {
            assertTrue(waved.verticesZ[vertex] < body.verticesZ[vertex]);
        }

        // the glow's second frame fades the upper faces: its copy gets alphas of its own
        LocDefinition glow = new LocDefinition();
        glow.readLoop(new PacketBuffer(StandInModels.sequence(StandInModels.SEQUENCES[StandInModels.GLOW])), 0);
        // buildPlain takes frame 1 here, which is the glow's second frame.
        Frame faded = glow.buildPlain(body, 1, 0);
        assertNull(body.faceAlphas);
        assertEquals(128, faded.faceAlphas[0] & 0xff);
        // and widens it on x and z about its centre, not on y
        assertEquals(150, faded.getHeight());
        // A maxX of 48 is the original 32 times 1.5, while the height stays 150.
        assertEquals(48, faded.maxX);
    }
}
