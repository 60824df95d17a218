/*
 * Holds the string keys for this program's own meta-command parameters, plus a lookup table of
 * meta commands that carry a part reference. getFirstPartRefInMeta matches a parsed meta line's
 * system and type against that table. It then reads the part name from the option key that the
 * matching row names.
 */
package dravetro.ldraw;

public class LDrawMetaDefinitions {
        public static final String META_PARAMSYS = "!DRAVETRO";
        public static final String MPAR_PARTSOURCE = "PART_SOURCE";
        public static final String MPAR_WEBCACHE = "WEB_CACHE";
        public static final String MPAR_DEFAUTHOR = "DEF_AUTHOR";
        public static final String MPAR_DATAITEM = "DATA_ITEM";
        public static final String MPAR_DATALIST = "DATA_LIST";

        public static final String MPAR_INTCOLORS = "INT_COLORS";
        public static final String MPAR_INSTR = "INSTR";
        public static final String MPAR_INSTRSC = "INSTRSC";
        public static final String MPAR_INSTRCMD = "INSTRCMD";

        public static final String MPKEY_TYPE = "type";
        public static final String MPKEY_DEST = "dest";
        public static final String MPKEY_ORIGIN = "origin";
        public static final String MPKEY_COLID = "colId";
        public static final String MPKEY_AMOUNT = "amount";
        public static final String MPKEY_SOURCE = "source";
        public static final String MPKEY_DATA = "data";

        // meta system, meta type and option key that hold a part reference
        public static final String[][] META_PARTREF = new String[][]{
                new String[]{"!DRAVETRO","DATA_LIST","source"}
                ,new String[]{"!LDCAD","GENERATED","master"}
                ,new String[]{"!LDCAD","PATH_CAP","part"}
                ,new String[]{"!LDCAD","PATH_SKIN","donPart"}
                ,new String[]{"!LDCAD","PATH_LENGTH","partName"}
                ,new String[]{"!LDCAD","SPRING_CAP","part"}
                ,new String[]{"!LDCAD","SNAP_INCL","ref"}
        };


        /**
         * Scans META_PARTREF in order and returns the option value under the key of the first row
         * whose system and type equal the meta's. No two rows share a system and type, so at most
         * one row can match. Returns null when no row matches; a null system or type simply fails
         * equals rather than throwing.
         */
        public static String getFirstPartRefInMeta(LDrawLineParMeta meta) {
                for (String[] chk : META_PARTREF) {
                        if (chk[0].equals(meta.system) && chk[1].equals(meta.type)) {
                                return meta.options.get(chk[2]);
                        }
                }
                return null;
        }
}
