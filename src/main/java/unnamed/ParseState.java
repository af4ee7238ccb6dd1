/*
 * Lists the parts of a backup file's layout as parse states: header, linefeed, version, database
 * count, then each database's name separator, name length, name and ID, then each record's length,
 * version, handle and unique ID, and each field's length, type and data.
 */
package unnamed;

/**
 * Every constant is built with -1, -1. Neither the constructor nor mark stores its arguments,
 * so the constants carry no range.
 */
public enum ParseState {
    
    HEADER(-1, -1),
            
    LINEFEED(-1, -1),
            
    VERSION(-1, -1),
            
    DATABASE_FILE_COUNT(-1, -1),
            
    DATA_BASE_NAME_SEPARATOR(-1, -1),
            
    DATA_BASE_NAME_LENGTH(-1, -1),
            
    DATA_BASE_NAME(-1, -1),
                        
    DATA_BASE_ID(-1, -1),
                        
    RECORD_LENGTH(-1, -1),
                        
    RECORD_DB_VERSION(-1, -1),
                        
    DATA_BASE_RECORD_HANDLE(-1, -1),
                        
    RECORD_UNIQUE_ID(-1, -1),
                        
    FIELD_LENGTH(-1, -1),
                            
    FIELD_TYPE(-1, -1),
                            
    FIELD_DATA(-1, -1);
    
    
    private
    ParseState(long startPos, long endPos) {
        
    
    }
    
    public final
    void mark( long startPos, long endPos) {
        
        
    }


}
