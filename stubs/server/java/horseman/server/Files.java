package horseman.server;

import com.google.gson.JsonPrimitive;

/**
 * The image host: uploads keep the file in memory and answer its path; downloadImage returns the
 * bytes of a kept path.
 */
final class Files {
    private Files() {
    }

    static void register(StandInServer server) {
        for (String kind : new String[]{"uploadHealthCertificate", "uploadIdCard", "uploadNucleicAcidTestPic",
                "uploadVaccinesPic", "uploadHorsemanCarCertificate"}) {
            server.open("image/" + kind, call -> {
                Object image = call.form.get("image");
                if (!(image instanceof byte[])) {
                    throw new StandInServer.Fail(400, "没有收到图片");
                }
                String path = kind + "/" + call.state.files.size() + ".jpg";
                call.state.files.put(path, (byte[]) image);
                return new JsonPrimitive(path);
            });
        }
        server.open("image/downloadImage", call -> {
            byte[] data = call.state.files.get(call.query.get("imageUrl"));
            if (data == null) {
                throw new StandInServer.Fail(404, "图片不存在");
            }
            return data;
        });
    }
}
