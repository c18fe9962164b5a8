package com.torrazo.hdlwriter;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;

/**
 * Options for writing an entity's HDL: the purpose of the file set, which picks the language, and
 * a header comment, which is null unless the caller sets it.
 */
public class EntityHdlOptions {
   private final IModuleGenerateFileSets.EFilesetPurpose synthPurpose;
   private String headerComment;

   public EntityHdlOptions(IModuleGenerateFileSets.EFilesetPurpose synthPurpose) {
      this.synthPurpose = synthPurpose;
   }

   public IModuleGenerateFileSets.EFilesetPurpose getSynthPurpose() {
      return synthPurpose;
   }

   public String getHeaderComment() {
      return headerComment;
   }

   /**
    * The comment written near the top of each file; null writes none.
    */
   public void setHeaderComment(String headerComment) {
      this.headerComment = headerComment;
   }
}
